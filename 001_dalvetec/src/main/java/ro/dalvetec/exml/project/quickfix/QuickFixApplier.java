package ro.dalvetec.exml.project.quickfix;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.project.applyallquickfixes.ApplyAllQuickFixesDialog;
import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.exml.scope.ProcessingScope;
import ro.dalvetec.exml.xmlrefactory.UserActionOriginators;

import ro.dalvetec.exml.refactoring.RefactoringScope;

/**
 * The quick fix applier.
 */
public class QuickFixApplier {
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param object The object.
   */
  public QuickFixApplier(Object object) {
    this.object = object;
  }

  /**
   * Applies all the default quick fix proposals of the DITA Maps Manager's resources: opens the
   * apply-all dialog over the current map's hierarchy, or over the resources the map references,
   * with the maps manager's scope choices.
   * @param scope The resources: the current DITA map or the resources it references.
   * @param object The caller's refactoring callback (the dialog reports the results itself).
   */
  public void applyAll(RefactoringScope scope, Object object) {
    ResourceScope resources = scope == RefactoringScope.CURRENT_DITA_MAP
        ? ResourceScope.CURRENT_DITA_MAP : ResourceScope.CURRENT_DITA_MAP_REFERENCED_RESOURCES;
    new ro.dalvetec.exml.project.applyallquickfixes.QuickFixApplier(ApplyAllQuickFixesDialog.getInstance())
        .validate(resources, ro.dalvetec.exml.xmlrefactory.RefactoringScope.DITA_MAPS);
  }
  /**
   * Applies all the default quick fix proposals of the current file (the Tools menu's "Apply all
   * default quick fix proposals"): the editor selected in the main editing area, when it is an XML
   * editor, gets its fixes applied in the background. Only the current file scope is handled (the
   * one the menu asks for).
   * @param processingScope The processing scope.
   * @param userActionOriginators Who asked for it.
   */
  public void apply(ProcessingScope processingScope, UserActionOriginators userActionOriginators) {
    if (processingScope != ProcessingScope.CURRENT_FILE) {
      return;
    }
    ApplicationContext context = ApplicationContext.getInstance();
    EditorManager<?> manager = context != null ? context.getEditorManager() : null;
    Object editor = manager != null ? manager.getCurrentEditor() : null;
    if (editor instanceof Editor) {
      // The manager gives the handle of the editor.
      editor = ((Editor<?>) editor).getEditorComponent(false);
    }
    if (editor instanceof XmlEditor) {
      ro.dalvetec.exml.editor.fileactions.QuickFixApplier.applyAllDefaultQuickFixes((XmlEditor) editor);
    }
  }
}
