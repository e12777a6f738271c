package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

/**
 * The ditaval reference.
 */
public class DitavalReference {
}
