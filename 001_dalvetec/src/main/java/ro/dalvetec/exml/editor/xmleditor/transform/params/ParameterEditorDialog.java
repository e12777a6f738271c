package ro.dalvetec.exml.editor.xmleditor.transform.params;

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
}
