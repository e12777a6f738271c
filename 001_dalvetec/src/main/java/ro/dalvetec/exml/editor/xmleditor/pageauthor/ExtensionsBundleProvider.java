package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * The extensions bundle provider.
 */
public interface ExtensionsBundleProvider {
}
