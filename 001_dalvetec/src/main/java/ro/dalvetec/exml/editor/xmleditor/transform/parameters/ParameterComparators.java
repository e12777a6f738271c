package ro.dalvetec.exml.editor.xmleditor.transform.parameters;

/**
 * The parameter comparators.
 */
public interface ParameterComparators {
}
