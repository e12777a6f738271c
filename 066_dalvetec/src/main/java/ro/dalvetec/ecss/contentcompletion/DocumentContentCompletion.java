package ro.dalvetec.ecss.contentcompletion;

/**
 * The document content completion.
 */
public interface DocumentContentCompletion {
}
