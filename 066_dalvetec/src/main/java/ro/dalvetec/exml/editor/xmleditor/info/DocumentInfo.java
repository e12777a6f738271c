package ro.dalvetec.exml.editor.xmleditor.info;

/**
 * The document info.
 */
public class DocumentInfo {
}
