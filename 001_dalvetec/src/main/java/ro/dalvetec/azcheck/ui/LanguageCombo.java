package ro.dalvetec.azcheck.ui;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import ro.dalvetec.azcheck.ui.spellcontrol.LanguageInfo;
import ro.dalvetec.i18n.I18nSupport;

/**
 * Chooses the language of a spell check among those that have a dictionary.
 */
public class LanguageCombo extends JComboBox<String> {

  /** Serial version. */
  private static final long serialVersionUID = 1L;

  /**
   * @param checker The checker whose languages are offered; its language is selected.
   */
  public LanguageCombo(InteractiveSpellChecker checker) {
    for (LanguageInfo language : checker.getLanguages()) {
      addItem(language.getCode());
    }
    setLanguage(checker.getLanguage());
  }

  /**
   * @param key A message key of the spell check.
   * @return The translated message.
   */
  public static String getString(String key) {
    return I18nSupport.getTranslator().getString(key);
  }

  /**
   * @param lang The language code to select; it is added when missing.
   */
  public void setLanguage(String lang) {
    if (lang == null) {
      return;
    }
    boolean found = false;
    for (int i = 0; i < getItemCount() && !found; i++) {
      found = lang.equals(getItemAt(i));
    }
    if (!found) {
      addItem(lang);
    }
    setSelectedItem(lang);
  }

  /**
   * @return The selected language code, <code>null</code> if none.
   */
  public String getLanguage() {
    return (String) getSelectedItem();
  }

  /**
   * Removes the listeners, when the panel is released.
   */
  public void dispose() {
    for (ActionListener listener : getActionListeners()) {
      removeActionListener(listener);
    }
  }
}
