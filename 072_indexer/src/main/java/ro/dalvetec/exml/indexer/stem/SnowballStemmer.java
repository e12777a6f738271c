package ro.dalvetec.exml.indexer.stem;

import java.util.HashMap;
import java.util.Map;

import org.tartarus.snowball.SnowballProgram;
import org.tartarus.snowball.ext.DanishStemmer;
import org.tartarus.snowball.ext.DutchStemmer;
import org.tartarus.snowball.ext.EnglishStemmer;
import org.tartarus.snowball.ext.FinnishStemmer;
import org.tartarus.snowball.ext.FrenchStemmer;
import org.tartarus.snowball.ext.GermanStemmer;
import org.tartarus.snowball.ext.HungarianStemmer;
import org.tartarus.snowball.ext.ItalianStemmer;
import org.tartarus.snowball.ext.NorwegianStemmer;
import org.tartarus.snowball.ext.PortugueseStemmer;
import org.tartarus.snowball.ext.RomanianStemmer;
import org.tartarus.snowball.ext.RussianStemmer;
import org.tartarus.snowball.ext.SpanishStemmer;
import org.tartarus.snowball.ext.SwedishStemmer;
import org.tartarus.snowball.ext.TurkishStemmer;

/**
 * A stemmer that runs the Snowball stemmer of a language (those Lucene ships); for another
 * language it takes the program's stemmer over that language's analyzer
 * ({@link AnalyzerBasedStemmer}).
 */
public class SnowballStemmer implements Stemmer {
  /** The Snowball stemmers by two-letter language code. */
  private static final Map<String, Class<? extends SnowballProgram>> STEMMERS = new HashMap<>();
  static {
    STEMMERS.put("da", DanishStemmer.class);
    STEMMERS.put("nl", DutchStemmer.class);
    STEMMERS.put("en", EnglishStemmer.class);
    STEMMERS.put("fi", FinnishStemmer.class);
    STEMMERS.put("fr", FrenchStemmer.class);
    STEMMERS.put("de", GermanStemmer.class);
    STEMMERS.put("hu", HungarianStemmer.class);
    STEMMERS.put("it", ItalianStemmer.class);
    STEMMERS.put("no", NorwegianStemmer.class);
    STEMMERS.put("pt", PortugueseStemmer.class);
    STEMMERS.put("ro", RomanianStemmer.class);
    STEMMERS.put("ru", RussianStemmer.class);
    STEMMERS.put("es", SpanishStemmer.class);
    STEMMERS.put("sv", SwedishStemmer.class);
    STEMMERS.put("tr", TurkishStemmer.class);
  }

  /** The Snowball stemmer of the language, <code>null</code> when Snowball has none. */
  private final SnowballProgram program;

  /** The stemmer over the analyzer of the language when Snowball has none for it. */
  private final Stemmer analyzerStemmer;

  /**
   * Constructor.
   *
   * @param languageCode The two-letter language code.
   * @throws StemmerLanguageNotSupportedException When neither Snowball nor an analyzer stems the
   *           language.
   */
  public SnowballStemmer(String languageCode) throws StemmerLanguageNotSupportedException {
    Class<? extends SnowballProgram> type = STEMMERS.get(languageCode);
    if (type == null) {
      // Throws when no analyzer knows the language either.
      analyzerStemmer = new AnalyzerBasedStemmer(languageCode);
      program = null;
      return;
    }
    analyzerStemmer = null;
    try {
      program = type.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new StemmerLanguageNotSupportedException();
    }
  }

  /**
   * @see ro.dalvetec.exml.indexer.stem.Stemmer#stem(java.lang.String)
   */
  @Override
  public synchronized String stem(String word) {
    if (program == null) {
      return analyzerStemmer.stem(word);
    }
    program.setCurrent(word);
    program.stem();
    return program.getCurrent();
  }
}
