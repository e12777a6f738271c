package ro.dalvetec.exml.zip;

/**
 * The zip archive recognizer.
 */
public interface ZipArchiveRecognizer {
}
