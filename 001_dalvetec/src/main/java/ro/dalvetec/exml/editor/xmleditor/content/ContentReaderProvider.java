package ro.dalvetec.exml.editor.xmleditor.content;

/**
 * The content reader provider.
 */
public class ContentReaderProvider {
}
