package ro.dalvetec.ecss.contentcompletion;

/**
 * The context completion source.
 */
public interface ContextCompletionSource {
}
