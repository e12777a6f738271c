package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

/**
 * The exporter.
 */
public interface Exporter {
}
