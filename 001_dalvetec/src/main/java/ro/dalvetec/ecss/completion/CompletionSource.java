package ro.dalvetec.ecss.completion;

import java.util.List;

/**
 * The completion source.
 */
public interface CompletionSource {
  /**
   * Gets the candidates.
   */
  List<CompletionCandidate> getCandidates();
}
