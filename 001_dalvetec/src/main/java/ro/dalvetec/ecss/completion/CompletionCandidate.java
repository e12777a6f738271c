package ro.dalvetec.ecss.completion;

/**
 * The completion candidate.
 */
public interface CompletionCandidate {
}
