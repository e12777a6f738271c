package ro.dalvetec.exml.editor.xmleditor.transform.params;

import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;

/**
 * The parameter editor request.
 */
public class ParameterEditorRequest {

  /**
   * Creates the parameter editor request.
   */
  public ParameterEditorRequest(ANTParameter aNTParameter, Object object, boolean flag, boolean flag2) {
  }
}
