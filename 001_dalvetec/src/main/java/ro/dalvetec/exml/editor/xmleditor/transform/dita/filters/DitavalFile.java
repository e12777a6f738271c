package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

/**
 * The ditaval file.
 */
public interface DitavalFile {
}
