package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

/**
 * The export processor.
 */
public class ExportProcessor {
}
