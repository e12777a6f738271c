package ro.dalvetec.azcheck.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import ro.dalvetec.azcheck.ui.spellcontrol.Dictionary;

/**
 * A session reports the words its dictionary does not know, with their offsets.
 */
public class SpellCheckSessionTest {

  /** A dictionary that knows a few words. */
  private static final Dictionary DICTIONARY = new Dictionary() {
    private final Set<String> words = new HashSet<>(Arrays.asList("the", "cat", "sat", "don't"));

    @Override
    public String getCode() {
      return "en_TEST";
    }

    @Override
    public boolean isCorrect(CharSequence word, int start, int length) {
      return words.contains(word.subSequence(start, start + length).toString().toLowerCase());
    }

    @Override
    public String[] suggest(CharSequence word, int start, int length) {
      return new String[] {"cat"};
    }
  };

  /**
   * Misspelled words are found in order; ignored words are not reported again.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testErrors() throws Exception {
    SpellCheckSession session = SpellCheckSession.getInstance("test");
    session.setDictionary(DICTIONARY);
    session.setText("The cta sat, don't xqz!");
    session.startCheck();
    assertEquals(SpellCheckSession.MISSPELLED, session.nextError());
    assertEquals(4, session.getErrorOffset());
    assertEquals("cta", session.getCurrentWord());
    assertEquals(SpellCheckSession.MISSPELLED, session.nextError());
    assertEquals("xqz", session.getCurrentWord());
    assertEquals(0, session.nextError());

    assertArrayEquals(new String[] {"cat"}, SpellCheckSession.getSuggestions(session, "cta", null));

    SpellCheckSession.ignoreWord(session.getLanguage(), "cta");
    session.setText("cta xqz");
    assertEquals(SpellCheckSession.MISSPELLED, session.nextError());
    assertEquals("xqz", session.getCurrentWord());
  }
}
