package ro.dalvetec.ecss.completion;

/**
 * The completion result.
 */
public interface CompletionResult {
}
