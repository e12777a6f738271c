package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The pdf template.
 */
public class PdfTemplate {
}
