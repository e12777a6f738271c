package ro.dalvetec.exml.editor.xmleditor.transform.params;

/**
 * The parameter list source.
 */
public class ParameterListSource {
}
