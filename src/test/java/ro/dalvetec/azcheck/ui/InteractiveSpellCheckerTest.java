package ro.dalvetec.azcheck.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import ro.dalvetec.azcheck.ui.spellcontrol.Dictionary;

/**
 * The spell check dialog walks a text: it shows each misspelled word, and "Replace all"
 * corrects it there and further on.
 */
public class InteractiveSpellCheckerTest {

  /** A dictionary that knows a few words. */
  private static final Dictionary DICTIONARY = new Dictionary() {
    private final Set<String> words = new HashSet<>(Arrays.asList("the", "cat", "sat", "on", "mat"));

    @Override
    public String getCode() {
      return "en_TEST";
    }

    @Override
    public boolean isCorrect(CharSequence word, int start, int length) {
      return words.contains(word.subSequence(start, start + length).toString());
    }

    @Override
    public String[] suggest(CharSequence word, int start, int length) {
      return new String[] {"the"};
    }
  };

  /**
   * Walks a text line by line.
   */
  private static class LineCursor implements SpellCursor {
    /** The text. */
    final StringBuilder text;
    /** Where the current chunk starts. */
    int wordStart;
    /** Where the walk is. */
    int position;

    LineCursor(String text) {
      this.text = new StringBuilder(text);
    }

    @Override
    public SpellCheckTextChunk nextWord() {
      if (position < text.length() && text.charAt(position) == '\n') {
        position++;
      }
      if (position >= text.length()) {
        return null;
      }
      int end = text.indexOf("\n", position);
      end = end < 0 ? text.length() : end;
      wordStart = position;
      position = end;
      return new SpellCheckTextChunk(null, text.substring(wordStart, end), wordStart);
    }

    @Override
    public void advance(int wordOffset, int wordLength) {
      position = wordStart + wordOffset + wordLength;
    }

    @Override
    public void replaceWord(int wordOffset, int wordLength, String replacement) {
      text.replace(wordStart + wordOffset, wordStart + wordOffset + wordLength, replacement);
      position = wordStart + wordOffset + replacement.length();
    }

    @Override
    public void setOptions(SpellCheckOptions options) {
      // No options.
    }

    @Override
    public boolean isSkipped(int pos) {
      return false;
    }

    @Override
    public int getPosition() {
      return position;
    }

    @Override
    public void setCaret(int pos) {
      position = pos;
    }

    @Override
    public void setPosition(int pos) {
      position = pos;
    }
  }

  /**
   * The first misspelled word is shown with its suggestion; "Replace all" corrects it and its
   * next occurrence, and the check ends.
   */
  @Test
  public void testReplaceAll() {
    SpellCheckSession.getInstance("INTERACTIVE_SPELL_CHECK").setDictionary(DICTIONARY);
    StringBuilder shown = new StringBuilder();
    boolean[] reset = new boolean[1];
    SpellCheckPanelBase panel = new SpellCheckPanelBase() {
      @Override
      protected void resetFields() {
        reset[0] = true;
      }

      @Override
      protected void showProblem(String context) {
        shown.append(spellChecker.getMisspelledWord()).append(';');
      }

      @Override
      protected String getReplacementText() {
        return spellChecker.getSuggestions()[0];
      }

      @Override
      protected void openOptions() {
        // Not used.
      }

      @Override
      protected void setActionsEnabled(boolean enabled) {
        // Not shown.
      }

      @Override
      protected void setIgnoreButtonsEnabled(boolean enabled) {
        // Not shown.
      }

      @Override
      protected String getMisspelledText() {
        return spellChecker.getMisspelledWord();
      }

      @Override
      protected void focusReplacementField() {
        // Not shown.
      }

      @Override
      protected void beginSuppressFocus() {
        // Not shown.
      }

      @Override
      protected void endSuppressFocus() {
        // Not shown.
      }

      @Override
      protected void setIgnoreEnabled(boolean enabled) {
        // Not shown.
      }

      @Override
      protected void showPreview(String text, boolean highlight) {
        // Not shown.
      }

      @Override
      protected void setLanguage(String lang) {
        // Not shown.
      }

      @Override
      protected String getLanguage() {
        return null;
      }

      @Override
      protected void setParagraphLanguage(String lang) {
        // Not shown.
      }

      @Override
      protected boolean isBeginAtCaret() {
        return false;
      }

      @Override
      public void release() {
        // Nothing held.
      }
    };
    panel.spellChecker.setPanel(panel);
    LineCursor cursor = new LineCursor("teh cat\nsat on teh mat");
    assertTrue(panel.spellChecker.start(cursor));
    assertEquals("teh;", shown.toString());
    assertTrue(panel.spellChecker.canReplace());

    panel.spellChecker.replaceAll(panel.getReplacementText());
    assertEquals("the cat\nsat on the mat", cursor.text.toString());
    assertEquals("teh;", shown.toString());
    assertTrue(reset[0]);
    assertFalse(panel.spellChecker.canReplace());
  }
}
