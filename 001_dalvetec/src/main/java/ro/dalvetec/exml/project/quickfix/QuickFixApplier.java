package ro.dalvetec.exml.project.quickfix;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.XmlEditor;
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
   * Apply all.
   * @param scope The scope.
   * @param object The object.
   */
  public void applyAll(RefactoringScope scope, Object object) {
    // W6 TODO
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
    if (editor instanceof XmlEditor) {
      ro.dalvetec.exml.editor.fileactions.QuickFixApplier.applyAllDefaultQuickFixes((XmlEditor) editor);
    }
  }
}
