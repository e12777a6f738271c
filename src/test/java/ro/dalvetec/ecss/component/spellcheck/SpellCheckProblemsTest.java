package ro.dalvetec.ecss.component.spellcheck;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.azcheck.ui.SpellCheckSession;
import ro.dalvetec.azcheck.ui.SpellCheckTextChunk;
import ro.dalvetec.azcheck.ui.spellcontrol.Dictionary;
import ro.dalvetec.ecss.extensions.api.SpellCheckingProblemInfo;
import ro.dalvetec.exml.workspace.api.util.TextChunkDescriptor;

/**
 * The web author checks the text chunks of a document and gets the misspelled words with their
 * document offsets.
 */
public class SpellCheckProblemsTest {

  /**
   * The words the dictionary does not know are reported at their offsets in the document.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testFindProblems() throws Exception {
    SpellCheckSession session = SpellCheckSession.getInstance("SpellCheckProblemsTest");
    session.setDictionary(new Dictionary() {
      @Override
      public String getCode() {
        return "en_US";
      }

      @Override
      public boolean isCorrect(CharSequence word, int start, int length) {
        return !word.subSequence(start, start + length).toString().startsWith("x");
      }

      @Override
      public String[] suggest(CharSequence word, int start, int length) {
        return new String[0];
      }
    });
    List<TextChunkDescriptor> chunks = Arrays.asList(
        new SpellCheckTextChunk("en_US", "good xbad text", 10),
        new SpellCheckTextChunk("en_US", "xone", 40));

    List<SpellCheckingProblemInfo> problems = SpellCheckProblems.findProblems(session, chunks);

    assertEquals(2, problems.size());
    assertEquals("xbad", problems.get(0).getWord());
    assertEquals(15, problems.get(0).getStartOffset());
    assertEquals(18, problems.get(0).getEndOffset());
    assertEquals(40, problems.get(1).getStartOffset());
  }
}
