package ro.dalvetec.exml.editor.xmleditor.transform.parameters;

/**
 * The parameter merger.
 */
public interface ParameterMerger {
}
