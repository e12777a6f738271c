package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

/**
 * The ditaval filters.
 */
public interface DitavalFilters {
}
