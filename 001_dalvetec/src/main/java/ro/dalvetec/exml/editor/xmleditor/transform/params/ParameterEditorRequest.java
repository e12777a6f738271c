package ro.dalvetec.exml.editor.xmleditor.transform.params;

import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;

/**
 * The parameter editor request.
 */
public class ParameterEditorRequest {

  /**
   * Creates the request to edit a transformation parameter.
   *
   * @param parameter The parameter to edit.
   * @param helpContext The help context of the dialog.
   * @param editorVariablesEnabled <code>true</code> when editor variables are offered.
   * @param predefined <code>true</code> when the parameter is a predefined one.
   */
  public ParameterEditorRequest(ANTParameter parameter, Object helpContext, boolean editorVariablesEnabled, boolean predefined) {
  }
}
