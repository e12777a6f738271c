package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The ditaval filters resolver.
 */
public interface DitavalFiltersResolver {
}
