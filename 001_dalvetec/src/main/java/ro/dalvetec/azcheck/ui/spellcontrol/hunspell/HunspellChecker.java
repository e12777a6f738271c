package ro.dalvetec.azcheck.ui.spellcontrol.hunspell;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ro.dalvetec.azcheck.ui.spellcontrol.Dictionary;
import ro.dalvetec.azcheck.ui.spellcontrol.DictionaryException;
import ro.dalvetec.azcheck.ui.spellcontrol.DictionaryUtil;
import ro.dalvetec.azcheck.ui.spellcontrol.dictionary.distance.LevenshteinDistance;

/**
 * The dictionary of a language read from Hunspell files (a <code>.aff</code> affix file and a
 * <code>.dic</code> word list), one or more variants of it. Lucene's Hunspell engine
 * (<code>org.apache.lucene.analysis.hunspell</code>) knows the words: a word is correct when
 * the engine finds its stems with the affix rules. Lucene 5 has no suggester, so the corrections
 * are the words one edit away (two letters swapped, a letter too many, one forgotten, one wrong:
 * Hunspell's order, with the letters of the affix file's <code>TRY</code> line) that the engine
 * knows, then the dictionary's words at most two edits away.
 */
public class HunspellChecker implements Dictionary {

  /** The most corrections suggested for a word. */
  private static final int MAX_SUGGESTIONS = 10;
  /** The largest distance of a dictionary word suggested from the word list. */
  private static final int MAX_DISTANCE = 2;

  /** The language code. */
  private final String code;
  /** The variants of the dictionary. */
  private final List<Variant> variants = new ArrayList<>();

  /**
   * One dictionary: its engine and what the suggestions need.
   */
  private static final class Variant {
    /** The stemmer of Lucene's Hunspell engine. */
    private final Object stemmer;
    /** Its stem method. */
    private final Method stem;
    /** The letters tried for a forgotten or a wrong letter, most frequent first. */
    private final String tryChars;
    /** The words of the word list, as written there, without their affix flags. */
    private final List<String> words = new ArrayList<>();
    /** The words that are never suggested (flagged NOSUGGEST). */
    private final Set<String> noSuggest = new HashSet<>();

    /**
     * @param affix The content of the affix file.
     * @param dic The content of the word list.
     * @throws IOException The files cannot be read.
     * @throws DictionaryException The files are no Hunspell dictionary.
     */
    Variant(byte[] affix, byte[] dic) throws IOException, DictionaryException {
      org.apache.lucene.analysis.hunspell.Dictionary engine;
      try {
        engine = new org.apache.lucene.analysis.hunspell.Dictionary(
            new ByteArrayInputStream(affix), new ByteArrayInputStream(dic));
      } catch (ParseException e) {
        throw new DictionaryException("Not a Hunspell dictionary: " + e.getMessage());
      }
      try {
        // Lucene 5 keeps its Stemmer package-private; HunspellStemFilter, the public way to it,
        // gives an unknown word back unchanged, so it cannot tell a known word from an unknown one.
        Class<?> stemmerClass = Class.forName("org.apache.lucene.analysis.hunspell.Stemmer");
        Constructor<?> constructor = stemmerClass.getConstructor(
            org.apache.lucene.analysis.hunspell.Dictionary.class);
        constructor.setAccessible(true);
        stemmer = constructor.newInstance(engine);
        stem = stemmerClass.getMethod("stem", String.class);
        stem.setAccessible(true);
      } catch (ReflectiveOperationException e) {
        throw new DictionaryException("The Hunspell engine cannot be used: " + e);
      }
      Charset charset = StandardCharsets.ISO_8859_1;
      String affixText = new String(affix, charset);
      String set = option(affixText, "SET");
      if (set != null) {
        try {
          charset = Charset.forName(set);
        } catch (IllegalArgumentException e) {
          throw new DictionaryException("Unknown encoding of the affix file: " + set);
        }
        affixText = new String(affix, charset);
      }
      String tryOption = option(affixText, "TRY");
      tryChars = tryOption != null ? tryOption : "abcdefghijklmnopqrstuvwxyz";
      String noSuggestFlag = option(affixText, "NOSUGGEST");
      readWords(new String(dic, charset), noSuggestFlag);
    }

    /**
     * @param affixText The text of the affix file.
     * @param name The name of an option.
     * @return The value of the option's first line, <code>null</code> if it has none.
     */
    private static String option(String affixText, String name) throws IOException {
      BufferedReader reader = new BufferedReader(new StringReader(affixText));
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        String[] parts = line.trim().split("\\s+");
        if (parts.length > 1 && name.equals(parts[0])) {
          return parts[1];
        }
      }
      return null;
    }

    /**
     * Reads the words of the word list: each line (after the first, the count) holds a word, then
     * after a slash its flags.
     *
     * @param dicText The text of the word list.
     * @param noSuggestFlag The flag of the words never suggested, <code>null</code> for none.
     */
    private void readWords(String dicText, String noSuggestFlag) throws IOException {
      BufferedReader reader = new BufferedReader(new StringReader(dicText));
      reader.readLine();
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        String entry = line.trim().split("\\s+")[0];
        int slash = entry.indexOf('/');
        String word = slash >= 0 ? entry.substring(0, slash) : entry;
        String flags = slash >= 0 ? entry.substring(slash + 1) : "";
        if (noSuggestFlag != null && flags.contains(noSuggestFlag)) {
          noSuggest.add(word);
        } else if (!word.isEmpty() && word.chars().allMatch(c -> Character.isLetter(c) || c == '\'')) {
          words.add(word);
        }
      }
    }

    /**
     * @param word A word.
     * @return Its stems, none when the dictionary does not know it.
     */
    @SuppressWarnings("unchecked")
    synchronized List<Object> stems(String word) {
      try {
        return (List<Object>) stem.invoke(stemmer, word);
      } catch (IllegalAccessException | InvocationTargetException e) {
        throw new IllegalStateException("The Hunspell engine failed on " + word, e);
      }
    }

    /**
     * @param word A word.
     * @return <code>true</code> if the dictionary knows it.
     */
    boolean isCorrect(String word) {
      return !stems(word).isEmpty();
    }

    /**
     * @param word A word.
     * @return <code>true</code> if the dictionary knows it and it may be suggested.
     */
    boolean isSuggested(String word) {
      List<Object> stems = stems(word);
      for (Object stem : stems) {
        if (noSuggest.contains(stem.toString())) {
          return false;
        }
      }
      return !stems.isEmpty() && !noSuggest.contains(word);
    }

    /**
     * Adds the corrections of a misspelled word.
     *
     * @param word The misspelled word.
     * @param found The corrections found so far, to add to.
     */
    void suggest(String word, Set<String> found) {
      List<String> candidates = new ArrayList<>();
      if (Character.isLowerCase(word.charAt(0))) {
        candidates.add(Character.toUpperCase(word.charAt(0)) + word.substring(1));
      }
      for (int i = 0; i + 1 < word.length(); i++) {
        candidates.add(word.substring(0, i) + word.charAt(i + 1) + word.charAt(i) + word.substring(i + 2));
      }
      for (int i = 0; i < word.length(); i++) {
        candidates.add(word.substring(0, i) + word.substring(i + 1));
      }
      for (int i = 0; i <= word.length(); i++) {
        for (char c : tryChars.toCharArray()) {
          candidates.add(word.substring(0, i) + c + word.substring(i));
        }
      }
      for (int i = 0; i < word.length(); i++) {
        for (char c : tryChars.toCharArray()) {
          if (c != word.charAt(i)) {
            candidates.add(word.substring(0, i) + c + word.substring(i + 1));
          }
        }
      }
      for (String candidate : candidates) {
        if (found.size() >= MAX_SUGGESTIONS) {
          return;
        }
        if (!candidate.isEmpty() && !candidate.equals(word) && isSuggested(candidate)) {
          found.add(candidate);
        }
      }
      suggestFromWords(word, found);
    }

    /**
     * Adds the words of the word list nearest to a misspelled word, at most
     * {@link HunspellChecker#MAX_DISTANCE} edits away, nearest first, in the case of the word.
     *
     * @param word The misspelled word.
     * @param found The corrections found so far, to add to.
     */
    private void suggestFromWords(String word, Set<String> found) {
      String lower = word.toLowerCase(Locale.ROOT);
      List<List<String>> byDistance = new ArrayList<>();
      for (int d = 0; d <= MAX_DISTANCE; d++) {
        byDistance.add(new ArrayList<>());
      }
      for (String candidate : words) {
        int distance = LevenshteinDistance.boundedDistance(lower,
            candidate.toLowerCase(Locale.ROOT), MAX_DISTANCE);
        if (distance <= MAX_DISTANCE) {
          byDistance.get(distance).add(inCaseOf(word, candidate));
        }
      }
      for (List<String> sameDistance : byDistance) {
        Collections.sort(sameDistance);
        for (String candidate : sameDistance) {
          if (found.size() >= MAX_SUGGESTIONS) {
            return;
          }
          if (!candidate.equals(word)) {
            found.add(candidate);
          }
        }
      }
    }

    /**
     * @param word A word.
     * @param candidate A word of the dictionary.
     * @return The candidate in capitals when the word is, capitalized when the word is.
     */
    private static String inCaseOf(String word, String candidate) {
      if (word.length() > 1 && word.equals(word.toUpperCase(Locale.ROOT))) {
        return candidate.toUpperCase(Locale.ROOT);
      }
      if (Character.isUpperCase(word.charAt(0))) {
        return Character.toUpperCase(candidate.charAt(0)) + candidate.substring(1);
      }
      return candidate;
    }
  }

  /**
   * Reads the dictionary's variants.
   *
   * @param code The language code.
   * @param paths The paths of the variants' files, without their extensions: files, or URLs of
   * resources.
   * @throws IOException A file cannot be read.
   * @throws DictionaryException A file is no Hunspell dictionary.
   */
  public HunspellChecker(String code, List<String> paths) throws IOException, DictionaryException {
    this.code = code;
    for (String path : paths) {
      variants.add(new Variant(read(path + HunspellDictionaryLoader.AFFIX_EXTENSION),
          read(path + HunspellDictionaryLoader.DIC_EXTENSION)));
    }
    if (variants.isEmpty()) {
      throw new DictionaryException("No dictionary files for " + code);
    }
  }

  /**
   * @param path The path of a file or the URL of a resource.
   * @return Its content.
   * @throws IOException It cannot be read.
   */
  private static byte[] read(String path) throws IOException {
    try (InputStream in = HunspellDictionaryLoader.isUrl(path)
        ? new java.net.URL(path).openStream() : new java.io.FileInputStream(path)) {
      return in.readAllBytes();
    }
  }

  /**
   * @return The language code of the dictionary.
   */
  @Override
  public String getCode() {
    return code;
  }

  /**
   * @param word The text that holds the word.
   * @param start The start of the word in the text.
   * @param length The length of the word.
   * @return <code>true</code> if a variant knows the word.
   */
  @Override
  public boolean isCorrect(CharSequence word, int start, int length) {
    String checked = DictionaryUtil.substringOf(word, start, length);
    for (Variant variant : variants) {
      if (variant.isCorrect(checked)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param word The text that holds the word.
   * @param start The start of the word in the text.
   * @param length The length of the word.
   * @return Corrections for the word, best first.
   */
  @Override
  public String[] suggest(CharSequence word, int start, int length) {
    String misspelled = DictionaryUtil.substringOf(word, start, length);
    Set<String> found = new LinkedHashSet<>();
    if (!misspelled.isEmpty()) {
      for (Variant variant : variants) {
        variant.suggest(misspelled, found);
      }
    }
    return found.toArray(new String[0]);
  }
}
