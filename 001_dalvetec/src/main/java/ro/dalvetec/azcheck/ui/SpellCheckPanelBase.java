package ro.dalvetec.azcheck.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.spellcontrol.SpellControlException;

/**
 * The logic of the spell check panel: its commands drive the {@link InteractiveSpellChecker},
 * which calls the display hooks that the panel writes.
 */
public abstract class SpellCheckPanelBase {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(SpellCheckPanelBase.class.getName());

  /** The action command of the language combo. */
  private static final String LANGUAGE_CHANGED = "comboBoxChanged";

  /** Checks the document. */
  protected final InteractiveSpellChecker spellChecker = new InteractiveSpellChecker();

  /**
   * Runs a command of the panel, given by the (translated) label of its button.
   *
   * @param command The command.
   */
  public void runCommand(String command) {
    try {
      if (LanguageCombo.getString("Replace").equals(command)) {
        spellChecker.replace(getReplacementText());
      } else if (LanguageCombo.getString("Replace_all").equals(command)) {
        spellChecker.replaceAll(getReplacementText());
      } else if (LanguageCombo.getString("Ignore").equals(command)) {
        spellChecker.ignore();
      } else if (LanguageCombo.getString("Ignore_All").equals(command)) {
        spellChecker.ignoreAll();
      } else if (LanguageCombo.getString("Learn").equals(command)) {
        spellChecker.learn();
      } else if (LanguageCombo.getString("Options").equals(command)) {
        openOptions();
      } else if (LANGUAGE_CHANGED.equals(command) && getLanguage() != null) {
        spellChecker.setLanguage(getLanguage());
      }
      focusReplacementField();
    } catch (SpellControlException | IOException e) {
      showError(e, e.getMessage());
    }
  }

  /**
   * Replaces the misspelled word with the replacement the user chose, as "Replace" does.
   */
  protected void applyReplacement() {
    if (spellChecker.canReplace()) {
      runCommand(LanguageCombo.getString("Replace"));
    }
  }

  /**
   * Shows an error; the panel shows it to the user.
   *
   * @param t The error.
   * @param key The message.
   */
  protected void showError(Exception t, String key) {
    logger.warn(key, t);
  }

  /** Clears the displayed fields. */
  protected abstract void resetFields();

  /** Opens the spell check options. */
  protected abstract void openOptions();

  /**
   * Shows the misspelled word of the checker.
   *
   * @param context The text around the word.
   * @throws SpellControlException The problem cannot be shown.
   */
  protected abstract void showProblem(String context) throws SpellControlException;

  /** @param enabled <code>true</code> to enable the replace actions. */
  protected abstract void setActionsEnabled(boolean enabled);

  /** @param enabled <code>true</code> to enable "Ignore all" and "Learn". */
  protected abstract void setIgnoreButtonsEnabled(boolean enabled);

  /** @return The misspelled word as shown. */
  protected abstract String getMisspelledText();

  /** @return The replacement the user chose. */
  protected abstract String getReplacementText();

  /** Gives the focus to the replacement field. */
  protected abstract void focusReplacementField();

  /** Stops giving the focus to the replacement field. */
  protected abstract void beginSuppressFocus();

  /** Gives the focus to the replacement field again. */
  protected abstract void endSuppressFocus();

  /** @param enabled <code>true</code> to enable "Ignore". */
  protected abstract void setIgnoreEnabled(boolean enabled);

  /**
   * @param text The text to preview.
   * @param highlight <code>true</code> to highlight the word.
   */
  protected abstract void showPreview(String text, boolean highlight);

  /** @param lang The language to check in. */
  protected abstract void setLanguage(String lang);

  /** @return The language to check in. */
  protected abstract String getLanguage();

  /** @param lang The language of the current paragraph. */
  protected abstract void setParagraphLanguage(String lang);

  /** @return <code>true</code> to start the check at the caret. */
  protected abstract boolean isBeginAtCaret();

  /** Frees the resources of the panel. */
  public abstract void release();
}
