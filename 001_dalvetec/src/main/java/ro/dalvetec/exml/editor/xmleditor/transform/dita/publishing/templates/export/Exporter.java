package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

/**
 * Exports a publishing template, as a folder or as an archive.
 */
public interface Exporter {
}
