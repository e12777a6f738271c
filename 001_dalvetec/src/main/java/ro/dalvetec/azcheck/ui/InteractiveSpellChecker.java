package ro.dalvetec.azcheck.ui;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.spellcontrol.LanguageInfo;
import ro.dalvetec.azcheck.ui.spellcontrol.SpellControlException;
import ro.dalvetec.document.ValidationPositionedInfo;

/**
 * Checks a document word by word for the spell check dialog: each misspelled word is shown in
 * the panel, which then replaces, ignores or learns it, and the check goes on to the next one.
 */
public class InteractiveSpellChecker {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(InteractiveSpellChecker.class.getName());

  /** The session that finds the misspelled words. */
  private final SpellCheckSession session = SpellCheckSession.getInstance("INTERACTIVE_SPELL_CHECK");
  /** Replacements chosen with "Replace all", by misspelled word. */
  private final Map<String, String> replaceAll = new HashMap<>();
  /** The panel that shows the problems. */
  private SpellCheckPanelBase panel;
  /** Walks the document. */
  private SpellCursor cursor;
  /** The chunk of text being checked, <code>null</code> to read the next one. */
  private SpellCheckTextChunk chunk;
  /** The misspelled word shown, <code>null</code> when none. */
  private String word;
  /** Its offset in the chunk. */
  private int wordOffset;
  /** Its problem. */
  private SpellProblem problem;

  /**
   * @param panel The panel that shows the problems.
   */
  public void setPanel(SpellCheckPanelBase panel) {
    this.panel = panel;
  }

  /**
   * Starts checking a document.
   *
   * @param documentCursor Walks the words of the document.
   * @return <code>true</code> if a misspelled word was found and shown.
   */
  public boolean start(SpellCursor documentCursor) {
    this.cursor = documentCursor;
    this.chunk = null;
    return findNext();
  }

  /**
   * Shows the next misspelled word; when there is none left the panel is reset.
   *
   * @return <code>true</code> if a misspelled word was found.
   */
  boolean findNext() {
    word = null;
    problem = null;
    try {
      while (cursor != null) {
        if (chunk != null) {
          int error = session.nextError();
          if (error != 0) {
            String found = session.getCurrentWord();
            String replacement = replaceAll.get(found);
            if (replacement != null) {
              cursor.replaceWord(session.getErrorOffset(), session.getErrorLength(), replacement);
              chunk = null;
              continue;
            }
            word = found;
            wordOffset = session.getErrorOffset();
            problem = new SpellProblem(session.getLanguage(), error);
            cursor.advance(wordOffset, word.length());
            if (panel != null) {
              panel.setParagraphLanguage(session.getLanguage());
              panel.showProblem(chunk.getCharSequence().toString());
              panel.setActionsEnabled(true);
              panel.setIgnoreButtonsEnabled(true);
            }
            return true;
          }
        }
        chunk = cursor.nextWord();
        if (chunk == null) {
          break;
        }
        session.setText(chunk.getCharSequence());
        if (session.isSkipped(chunk.getLang())) {
          chunk = null;
        }
      }
    } catch (IOException | SpellControlException e) {
      logger.warn(e.getMessage(), e);
    }
    if (panel != null) {
      panel.resetFields();
      panel.setActionsEnabled(false);
      panel.setIgnoreButtonsEnabled(false);
    }
    return false;
  }

  /** @return The misspelled word shown, <code>null</code> when none. */
  public String getMisspelledWord() {
    return word;
  }

  /** @return Corrections of the misspelled word, best first. */
  public String[] getSuggestions() {
    return word == null ? new String[0] : SpellCheckSession.getSuggestions(session, word, problem);
  }

  /** @return <code>true</code> while a misspelled word is shown. */
  public boolean canReplace() {
    return word != null && cursor != null;
  }

  /**
   * @param replacement The text that replaces the misspelled word shown; the check goes on.
   */
  public void replace(String replacement) {
    if (canReplace()) {
      cursor.replaceWord(wordOffset, word.length(), replacement);
      chunk = null;
    }
    findNext();
  }

  /**
   * @param replacement The text that replaces the misspelled word here and wherever it is met
   * again.
   */
  public void replaceAll(String replacement) {
    if (word != null) {
      replaceAll.put(word, replacement);
    }
    replace(replacement);
  }

  /**
   * Leaves the misspelled word shown as it is and goes on.
   */
  public void ignore() {
    findNext();
  }

  /**
   * Leaves the misspelled word shown as it is here and wherever it is met again.
   *
   * @throws SpellControlException The word cannot be ignored in its language.
   */
  public void ignoreAll() throws SpellControlException {
    if (word != null) {
      SpellCheckSession.ignoreWord(problem.language, word);
    }
    findNext();
  }

  /**
   * Learns the misspelled word shown, for this and the next sessions, and goes on.
   *
   * @throws SpellControlException The word cannot be saved.
   */
  public void learn() throws SpellControlException {
    if (word != null) {
      SpellCheckSession.learnWords(Collections.singletonList(new ValidationPositionedInfo(word, problem, null, null)));
    }
    findNext();
  }

  /**
   * @param language The language the document is checked in from now on.
   * @throws SpellControlException The language has no dictionary.
   * @throws IOException The dictionary cannot be read.
   */
  public void setLanguage(String language) throws SpellControlException, IOException {
    session.setLanguage(language);
  }

  /** @return The language the document is checked in. */
  public String getLanguage() {
    return session.getLanguage();
  }

  /** @return The languages that have a dictionary. */
  public LanguageInfo[] getLanguages() {
    return SpellCheckSession.listLanguages();
  }
}
