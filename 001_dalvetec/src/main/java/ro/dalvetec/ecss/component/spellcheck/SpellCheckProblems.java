package ro.dalvetec.ecss.component.spellcheck;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.azcheck.ui.SpellCheckSession;
import ro.dalvetec.ecss.extensions.api.SpellCheckingProblemInfo;
import ro.dalvetec.exml.workspace.api.util.TextChunkDescriptor;

/**
 * Finds the misspelled words of chunks of text.
 */
public class SpellCheckProblems {
  /**
   * Static methods only.
   */
  private SpellCheckProblems() {
  }

  /**
   * Checks chunks of text with the language and dictionary of a session.
   *
   * @param session The spell checking session.
   * @param chunks The chunks of text, each with its offset in the document.
   * @return The misspelled words, in chunk and text order, with their offsets in the document.
   * @throws IOException The dictionary cannot be read.
   */
  public static List<SpellCheckingProblemInfo> findProblems(SpellCheckSession session,
      List<TextChunkDescriptor> chunks) throws IOException {
    List<SpellCheckingProblemInfo> problems = new ArrayList<>();
    session.begin();
    try {
      for (TextChunkDescriptor chunk : chunks) {
        session.setText(chunk.getCharSequence());
        session.startCheck();
        while (session.nextError() == SpellCheckSession.MISSPELLED) {
          int start = chunk.getStartOffset() + session.getErrorOffset();
          problems.add(new SpellCheckingProblemInfo(start, start + session.getErrorLength() - 1,
              SpellCheckSession.MISSPELLED, session.getLanguageIsoName(),
              session.getCurrentWord()));
        }
        session.endCheck();
      }
    } finally {
      session.end();
    }
    return problems;
  }
}
