package ro.dalvetec.exml.editor.xmleditor;

/**
 * The scanner factory.
 */
public interface ScannerFactory {
}
