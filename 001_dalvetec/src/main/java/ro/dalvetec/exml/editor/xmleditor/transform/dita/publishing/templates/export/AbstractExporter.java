package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

/**
 * The abstract exporter.
 */
public interface AbstractExporter {
}
