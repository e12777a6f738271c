package ro.dalvetec.azcheck.ui;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.spellcontrol.Dictionary;
import ro.dalvetec.azcheck.ui.spellcontrol.DictionaryUtil;
import ro.dalvetec.azcheck.ui.spellcontrol.DictionaryException;
import ro.dalvetec.azcheck.ui.spellcontrol.DictionaryLoader;
import ro.dalvetec.azcheck.ui.spellcontrol.LanguageInfo;
import ro.dalvetec.azcheck.ui.spellcontrol.LanguageNotFoundException;
import ro.dalvetec.azcheck.ui.spellcontrol.SpellCheckException;
import ro.dalvetec.azcheck.ui.spellcontrol.SpellControlException;
import ro.dalvetec.azcheck.ui.spellcontrol.UnknownLanguageException;
import ro.dalvetec.azcheck.ui.spellcontrol.dictionary.WordListCache;
import ro.dalvetec.azcheck.ui.spellcontrol.hunspell.HunspellDictionaryLoader;
import ro.dalvetec.document.ValidationPositionedInfo;

/**
 * A spell checking session: walks the words of a text and reports the ones the dictionary of
 * the session language does not know. Sessions are named; "AUTOMATIC_SPELL_CHECK" is the one that
 * checks while the user types.
 */
public class SpellCheckSession {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(SpellCheckSession.class.getName());

  /** The name of the session that checks while the user types. */
  public static final String AUTOMATIC = "AUTOMATIC_SPELL_CHECK";
  /** The error code of a misspelled word. */
  public static final int MISSPELLED = 1;
  /** The default language. */
  private static final String DEFAULT_LANGUAGE = "en_US";

  /** The sessions, by name. */
  private static final Map<String, SpellCheckSession> SESSIONS = new ConcurrentHashMap<>();
  /** The words the user chose to ignore, by language. */
  private static final Map<String, Set<String>> IGNORED = new ConcurrentHashMap<>();
  /** The corrections the user chose, by language, then by misspelled word. */
  private static final Map<String, Map<String, String>> CORRECTIONS = new ConcurrentHashMap<>();
  /** Opens the dictionaries; created when first needed. */
  private static DictionaryLoader loader;
  /** The words the user learned, kept in the learned words files; created when first needed. */
  private static WordListCache learnedWords;

  /** The name of the session. */
  private final String name;
  /** The language of the session. */
  private String language = DEFAULT_LANGUAGE;
  /** A dictionary that replaces the one of the language, <code>null</code> for none. */
  private Dictionary dictionary;
  /** The text being checked. */
  private CharSequence text = "";
  /** Where the search for the next word starts. */
  private int position;
  /** The offset of the last word found wrong. */
  private int errorOffset;
  /** The length of the last word found wrong. */
  private int errorLength;

  /**
   * @param name The name of the session.
   */
  private SpellCheckSession(String name) {
    this.name = name;
  }

  /**
   * @param name The name of a session.
   * @return The session, created on the first call.
   */
  public static SpellCheckSession getInstance(String name) {
    return SESSIONS.computeIfAbsent(name, SpellCheckSession::new);
  }

  /**
   * @param name The name of a session.
   * @return The session, created on the first call.
   */
  public static SpellCheckSession getSession(String name) {
    return getInstance(name);
  }

  /**
   * @return <code>true</code> for the session that checks while the user types.
   */
  public boolean isAutomatic() {
    return AUTOMATIC.equals(name);
  }

  /**
   * Starts a batch of checks.
   */
  public void begin() {
    position = 0;
  }

  /**
   * Ends a batch of checks.
   */
  public void end() {
    text = "";
    position = 0;
  }

  /**
   * Starts checking the current text from its beginning.
   */
  public void startCheck() {
    position = 0;
  }

  /**
   * Ends checking the current text.
   */
  public void endCheck() {
    position = text.length();
  }

  /**
   * @param text The text to check next.
   */
  public void setText(CharSequence text) {
    this.text = text == null ? "" : text;
    this.position = 0;
  }

  /**
   * @return The language of the session.
   */
  public String getLanguage() {
    return language;
  }

  /**
   * @return The language of the session as an ISO name ("en-US").
   */
  public String getLanguageIsoName() {
    return language.replace('_', '-');
  }

  /**
   * @param language The language to check in from now on.
   * @throws SpellControlException The language has no usable dictionary.
   * @throws IOException The dictionary cannot be read.
   */
  public void setLanguage(String language) throws SpellControlException, IOException {
    if (language == null || language.isEmpty()) {
      throw new UnknownLanguageException("No language");
    }
    loader().getDictionary(language);
    this.language = language;
  }

  /**
   * @param dictionary A dictionary to check with instead of the one of the language,
   * <code>null</code> to use the language's again.
   */
  public void setDictionary(Dictionary dictionary) {
    this.dictionary = dictionary;
  }

  /**
   * Switches to a language for the current text.
   *
   * @param lang The language of the text, <code>null</code> for the session language.
   * @return <code>true</code> if text in the language is not checked.
   * @throws LanguageNotFoundException The language has no dictionary.
   * @throws IOException The dictionary cannot be read.
   */
  public boolean isLanguageSkipped(String lang) throws LanguageNotFoundException, IOException {
    if (lang != null && !lang.isEmpty()) {
      try {
        loader().getDictionary(lang);
        language = lang;
      } catch (DictionaryException e) {
        throw new LanguageNotFoundException(lang);
      }
    }
    return false;
  }

  /**
   * Switches to a language for the current text.
   *
   * @param lang The language of the text, <code>null</code> for the session language.
   * @return <code>true</code> if text in the language is not checked.
   * @throws UnknownLanguageException The language has no dictionary.
   * @throws IOException The dictionary cannot be read.
   */
  public boolean isSkipped(String lang) throws UnknownLanguageException, IOException {
    try {
      return isLanguageSkipped(lang);
    } catch (LanguageNotFoundException e) {
      throw new UnknownLanguageException(lang);
    }
  }

  /**
   * Finds the next misspelled word of the text.
   *
   * @return {@link #MISSPELLED} when one is found (see {@link #getErrorOffset()}), 0 at the end.
   * @throws IOException The dictionary cannot be read.
   */
  public int nextError() throws IOException {
    int length = text.length();
    while (position < length) {
      while (position < length && !Character.isLetter(text.charAt(position))) {
        position++;
      }
      int start = position;
      while (position < length && (Character.isLetter(text.charAt(position))
          || (text.charAt(position) == '\'' && position + 1 < length && Character.isLetter(text.charAt(position + 1))))) {
        position++;
      }
      if (position > start && !isCorrect(start, position - start)) {
        errorOffset = start;
        errorLength = position - start;
        return MISSPELLED;
      }
    }
    return 0;
  }

  /**
   * @param start The start of a word of the text.
   * @param length Its length.
   * @return <code>true</code> if the word is ignored or the dictionary knows it.
   * @throws IOException The dictionary cannot be read.
   */
  private boolean isCorrect(int start, int length) throws IOException {
    String word = text.subSequence(start, start + length).toString();
    Set<String> ignored = IGNORED.get(language);
    if (ignored != null && ignored.contains(word)) {
      return true;
    }
    WordListCache learned = getLearnedWords();
    if (learned != null && learned.isKnownWord(language, text, start, length, false)) {
      return true;
    }
    try {
      return currentDictionary().isCorrect(text, start, length);
    } catch (DictionaryException e) {
      logger.debug(e.getMessage(), e);
      return true;
    }
  }

  /**
   * @return The dictionary the session checks with.
   * @throws IOException The dictionary cannot be read.
   * @throws DictionaryException The dictionary is not usable.
   */
  private Dictionary currentDictionary() throws IOException, DictionaryException {
    return dictionary != null ? dictionary : loader().getDictionary(language);
  }

  /** @return The offset of the last misspelled word found. */
  public int getErrorOffset() {
    return errorOffset;
  }

  /** @return The length of the last misspelled word found. */
  public int getErrorLength() {
    return errorLength;
  }

  /** @return The last misspelled word found. */
  public String getCurrentWord() {
    return text.subSequence(errorOffset, errorOffset + errorLength).toString();
  }

  /**
   * @param word A misspelled word.
   * @param problem The problem found for it.
   * @return Corrections, best first; none when there is no dictionary.
   */
  public static String[] getSuggestions(String word, SpellProblem problem) {
    return getSuggestions(getInstance(AUTOMATIC), word, problem);
  }

  /**
   * @param session The session whose dictionary suggests.
   * @param word A misspelled word.
   * @param problem The problem found for it, giving the language.
   * @return Corrections, best first; none when there is no dictionary.
   */
  public static String[] getSuggestions(SpellCheckSession session, String word, SpellProblem problem) {
    try {
      Dictionary dict = session.dictionary;
      if (dict == null) {
        dict = loader().getDictionary(problem != null && problem.language != null ? problem.language : session.language);
      }
      String[] suggestions = dict.suggest(word, 0, word.length());
      Map<String, String> chosen = CORRECTIONS.get(problem != null && problem.language != null ? problem.language : session.language);
      String correction = chosen != null ? chosen.get(word) : null;
      if (correction != null) {
        // The correction chosen before for the word comes first.
        List<String> ordered = new java.util.ArrayList<>(java.util.Arrays.asList(suggestions));
        ordered.remove(correction);
        ordered.add(0, correction);
        suggestions = ordered.toArray(new String[0]);
      }
      return suggestions;
    } catch (IOException | DictionaryException e) {
      logger.debug(e.getMessage(), e);
      return new String[0];
    }
  }

  /**
   * Remembers the correction chosen for a misspelled word in the session language: it is
   * suggested first for the word from now on.
   *
   * @param word The misspelled word.
   * @param correction The word that replaced it.
   * @throws UnknownLanguageException The session has no language.
   */
  public void replaceWord(String word, String correction) throws UnknownLanguageException {
    if (language == null || language.isEmpty()) {
      throw new UnknownLanguageException("No language");
    }
    CORRECTIONS.computeIfAbsent(language, l -> new ConcurrentHashMap<>()).put(word, correction);
  }

  /**
   * From now on the word is not reported in the language.
   *
   * @param language The language, <code>null</code> for the default.
   * @param word The word.
   * @throws LanguageNotFoundException Never for a known language.
   */
  public static void ignoreWord(String language, String word) throws LanguageNotFoundException {
    IGNORED.computeIfAbsent(language == null ? DEFAULT_LANGUAGE : language, l -> ConcurrentHashMap.newKeySet()).add(word);
  }

  /**
   * @return The languages that have a dictionary, none when they cannot be listed.
   */
  public static LanguageInfo[] listLanguages() {
    try {
      return loader().listLanguages();
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      return new LanguageInfo[0];
    }
  }

  /**
   * @return The loader of the dictionaries: the Hunspell dictionaries of the dictionaries folders
   * and those shipped, created on the first call.
   */
  private static synchronized DictionaryLoader loader() {
    if (loader == null) {
      loader = HunspellDictionaryLoader.createDefault();
    }
    return loader;
  }

  /**
   * @return The learned words, <code>null</code> when their folder cannot be found.
   */
  private static synchronized WordListCache getLearnedWords() {
    if (learnedWords == null) {
      try {
        learnedWords = new WordListCache(DictionaryUtil.getLearnedWordsPattern());
      } catch (RuntimeException | LinkageError e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return learnedWords;
  }

  /**
   * Learns the words of spell check results: they are not reported again, in this session or
   * the next ones.
   *
   * @param infos Spell check results: the word and its problem (with the language).
   * @throws SpellCheckException The learned words cannot be saved.
   */
  public static void learnWords(List<ValidationPositionedInfo> infos) throws SpellCheckException {
    WordListCache learned = getLearnedWords();
    if (learned == null) {
      throw new SpellCheckException("The learned words folder is not available");
    }
    synchronized (SpellCheckSession.class) {
      for (ValidationPositionedInfo info : infos) {
        String lang = info.getTarget() != null && info.getTarget().language != null
            ? info.getTarget().language : DEFAULT_LANGUAGE;
        learned.addWord(lang, info.getText());
      }
      try {
        learned.save();
      } catch (IOException e) {
        throw new SpellCheckException("Cannot save the learned words: " + e.getMessage());
      }
    }
  }
}
