package ro.dalvetec.ecss.webapp;

import java.io.IOException;
import java.util.List;
import javax.swing.text.BadLocationException;
import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.azcheck.ui.SpellCheckOptions;
import ro.dalvetec.ecss.extensions.api.SpellCheckingProblemInfo;
import ro.dalvetec.ecss.extensions.api.SpellSuggestionsInfo;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.webapp.SpellcheckingEngine;
import ro.dalvetec.ecss.extensions.api.webapp.WebappSpellchecker;
import ro.dalvetec.exml.workspace.api.spell.Dictionary;
import ro.dalvetec.exml.workspace.api.util.TextChunkDescriptor;

/**
 * The webapp spellchecker impl.
 */
public class WebappSpellcheckerImpl implements WebappSpellchecker {
  /** The value. */
  private Object value;

  /** The spell check options. */
  private SpellCheckOptions spellCheckOptions;

  /** The editing session context. */
  private EditingSessionContext editingSessionContext;

  /**
   * Constructor.
   */
  public WebappSpellcheckerImpl(Object value, SpellCheckOptions spellCheckOptions, EditingSessionContext editingSessionContext) {
    this.value = value;
    this.spellCheckOptions = spellCheckOptions;
    this.editingSessionContext = editingSessionContext;
  }

  /**
   * Gets the suggestions for word at position.
   */
  public SpellSuggestionsInfo getSuggestionsForWordAtPosition(int offset) throws BadLocationException, IOException {
    return null;
  }

  /**
   * Replace with suggestion.
   */
  public void replaceWithSuggestion(int start, int end, String text) throws BadLocationException, IOException {
  }

  /**
   * Gets the text descriptors.
   */
  public List<TextChunkDescriptor> getTextDescriptors(int start, int end) {
    return null;
  }

  /**
   * Check.
   */
  public List<SpellCheckingProblemInfo> check(List<TextChunkDescriptor> descriptors) throws IOException {
    return null;
  }

  /**
   * Gets the terms dictionary.
   */
  public Dictionary getTermsDictionary() {
    return termsDictionary;
  }

  /** The terms dictionary. */
  private Dictionary termsDictionary;

  /**
   * Sets the terms dictionary.
   */
  public void setTermsDictionary(Dictionary termsDictionary) {
    this.termsDictionary = termsDictionary;
  }

  /** The default language. */
  private String defaultLanguage;

  /**
   * Sets the default language.
   */
  public void setDefaultLanguage(final String defaultLanguage) {
    this.defaultLanguage = defaultLanguage;
  }

  /**
   * Sets the spellchecking engine.
   */
  public void setSpellcheckingEngine(final String engineID, SpellcheckingEngine engine) {
  }
}
