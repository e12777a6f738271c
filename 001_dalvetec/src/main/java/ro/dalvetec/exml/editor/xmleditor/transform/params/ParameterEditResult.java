package ro.dalvetec.exml.editor.xmleditor.transform.params;

/**
 * The parameter edit result.
 */
public interface ParameterEditResult {
}
