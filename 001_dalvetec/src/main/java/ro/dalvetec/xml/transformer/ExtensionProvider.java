package ro.dalvetec.xml.transformer;

/**
 * Something a plugin contributes to the transformation engines, such as extension functions.
 */
public interface ExtensionProvider {
}
