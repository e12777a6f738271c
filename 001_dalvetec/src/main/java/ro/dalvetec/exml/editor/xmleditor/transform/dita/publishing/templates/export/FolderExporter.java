package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

/**
 * The folder exporter.
 */
public class FolderExporter {
}
