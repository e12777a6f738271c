package ro.dalvetec.exml.editor.xmleditor.quickfix.io;

/**
 * The quick fixes reader.
 */
public class QuickFixesReader {
}
