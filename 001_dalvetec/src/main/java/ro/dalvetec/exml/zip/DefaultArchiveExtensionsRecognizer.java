package ro.dalvetec.exml.zip;

/**
 * The default archive extensions recognizer.
 */
public class DefaultArchiveExtensionsRecognizer {
}
