package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

/**
 * The ditaval filter.
 */
public class DitavalFilter {
}
