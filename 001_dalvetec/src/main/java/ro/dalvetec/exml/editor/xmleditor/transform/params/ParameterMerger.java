package ro.dalvetec.exml.editor.xmleditor.transform.params;

/**
 * The parameter merger.
 */
public interface ParameterMerger {
}
