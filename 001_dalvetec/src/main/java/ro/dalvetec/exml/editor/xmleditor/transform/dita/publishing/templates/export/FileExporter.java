package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

/**
 * The file exporter.
 */
public class FileExporter {
}
