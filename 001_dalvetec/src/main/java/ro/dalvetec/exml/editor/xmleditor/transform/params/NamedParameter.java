package ro.dalvetec.exml.editor.xmleditor.transform.params;

/**
 * The named parameter.
 */
public interface NamedParameter {
}
