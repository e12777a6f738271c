package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The condition set filters.
 */
public interface ConditionSetFilters {
}
