package ro.dalvetec.exml.editor.xmleditor.transform.params;

import ro.dalvetec.exml.editor.context.DitaMapOpener;
import ro.dalvetec.ui.UrlResolver;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;

/**
 * The parameter editor dialog.
 */
public interface ParameterEditorDialog {

  /**
   * Returns the edit result.
   */
  ParameterEditResult getEditResult();

  /**
   * Returns the instance.
   */
  public static ParameterEditorDialog getInstance() {
    return null;
  }

  /**
   * Returns the result.
   */
  int getResult();

  /**
   * Shows the dialog that edits a parameter.
   *
   * @param parameterEditorRequest The parameter edited.
   * @param flag <code>true</code> to check that the name is not used by another parameter.
   * @param parameterListSource The parameters already used.
   * @param editorVariableExpander2 Expands the editor variables of the value.
   * @param ditaMapOpener Opens the DITA map of the value, may be <code>null</code>.
   * @param urlResolver Resolves the locations of the value, may be <code>null</code>.
   */
  void showDialog(ParameterEditorRequest parameterEditorRequest, boolean flag, ParameterListSource parameterListSource, EditorVariableExpander2 editorVariableExpander2, DitaMapOpener ditaMapOpener, UrlResolver urlResolver);
}
