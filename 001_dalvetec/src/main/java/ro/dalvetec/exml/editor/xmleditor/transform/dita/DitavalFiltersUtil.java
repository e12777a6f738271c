package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The ditaval filters util.
 */
public interface DitavalFiltersUtil {
}
