package ro.dalvetec.exml.editor.xmleditor.transform.params;

/**
 * The parameter editor request.
 */
public class ParameterEditorRequest {
}
