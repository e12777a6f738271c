package ro.dalvetec.exml.editor.xmleditor;

/**
 * The error scanner provider.
 */
public class ErrorScannerProvider {
}
