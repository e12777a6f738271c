package ro.dalvetec.ecss.completion;

/**
 * The completion source.
 */
public interface CompletionSource {
}
