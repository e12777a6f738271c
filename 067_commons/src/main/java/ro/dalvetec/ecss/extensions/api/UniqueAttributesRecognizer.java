package ro.dalvetec.ecss.extensions.api;

/**
 * The unique attributes recognizer.
 */
public interface UniqueAttributesRecognizer {
}
