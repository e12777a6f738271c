package ro.dalvetec.exml.editor.xslt.refactoring.actions;

import javax.swing.Icon;

import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.i18n.Translator;

/**
 * The XSLT refactoring action "Extract_global_variable" of a stylesheet page: extracts the selected XPath expression into a new global variable of the stylesheet. An XSLT page registers it in its
 * "Refactoring" actions; the quick assist offers it while it is enabled.
 */
public abstract class ExtractGlobalVariableAction extends EditorAction {

  /**
   * Creates the action.
   *
   * @param translator Translates the action ID into its name.
   * @param actionId The ID of the action ("Extract_global_variable").
   * @param largeIcon The large icon, may be <code>null</code>.
   * @param smallIcon The small icon, may be <code>null</code>.
   * @param category The category of the action ("Refactoring").
   * @param enabled <code>true</code> if the action starts enabled.
   * @param pageEditor The page the action works on.
   */
  protected ExtractGlobalVariableAction(Translator translator, String actionId, Icon largeIcon, Icon smallIcon,
      String category, boolean enabled, PageTextEditor pageEditor) {
    super(translator, actionId, largeIcon, smallIcon, category, enabled, pageEditor);
  }
}
