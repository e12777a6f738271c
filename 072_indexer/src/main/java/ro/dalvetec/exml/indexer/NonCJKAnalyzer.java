package ro.dalvetec.exml.indexer;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.core.StopFilter;
import org.apache.lucene.analysis.da.DanishAnalyzer;
import org.apache.lucene.analysis.de.GermanAnalyzer;
import org.apache.lucene.analysis.en.EnglishAnalyzer;
import org.apache.lucene.analysis.es.SpanishAnalyzer;
import org.apache.lucene.analysis.fi.FinnishAnalyzer;
import org.apache.lucene.analysis.fr.FrenchAnalyzer;
import org.apache.lucene.analysis.hu.HungarianAnalyzer;
import org.apache.lucene.analysis.it.ItalianAnalyzer;
import org.apache.lucene.analysis.nl.DutchAnalyzer;
import org.apache.lucene.analysis.no.NorwegianAnalyzer;
import org.apache.lucene.analysis.pt.PortugueseAnalyzer;
import org.apache.lucene.analysis.ro.RomanianAnalyzer;
import org.apache.lucene.analysis.ru.RussianAnalyzer;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.sv.SwedishAnalyzer;
import org.apache.lucene.analysis.tr.TurkishAnalyzer;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.analysis.util.StopwordAnalyzerBase;

/**
 * The analyzer of the languages that are not Chinese, Japanese or Korean: splits the text into
 * words, puts them in lower case and drops the stop words of the language, as the user changed
 * them.
 */
public class NonCJKAnalyzer extends StopwordAnalyzerBase {

  /**
   * Constructor.
   *
   * @param languageCode The two-letter language code.
   * @param stopWordsPreferences The user's changes to the default stop words.
   */
  public NonCJKAnalyzer(String languageCode, StopWordsPreferences stopWordsPreferences) {
    super(stopWordsPreferences.getStopWords(getDefaultStopSet(languageCode)));
  }

  /**
   * @param languageCode The two-letter language code.
   * @return The default stop words of the language; none for a language Lucene has no list of.
   */
  private static CharArraySet getDefaultStopSet(String languageCode) {
    switch (languageCode == null ? "" : languageCode) {
      case "en": return EnglishAnalyzer.getDefaultStopSet();
      case "da": return DanishAnalyzer.getDefaultStopSet();
      case "de": return GermanAnalyzer.getDefaultStopSet();
      case "es": return SpanishAnalyzer.getDefaultStopSet();
      case "fi": return FinnishAnalyzer.getDefaultStopSet();
      case "fr": return FrenchAnalyzer.getDefaultStopSet();
      case "hu": return HungarianAnalyzer.getDefaultStopSet();
      case "it": return ItalianAnalyzer.getDefaultStopSet();
      case "nl": return DutchAnalyzer.getDefaultStopSet();
      case "no": return NorwegianAnalyzer.getDefaultStopSet();
      case "pt": return PortugueseAnalyzer.getDefaultStopSet();
      case "ro": return RomanianAnalyzer.getDefaultStopSet();
      case "ru": return RussianAnalyzer.getDefaultStopSet();
      case "sv": return SwedishAnalyzer.getDefaultStopSet();
      case "tr": return TurkishAnalyzer.getDefaultStopSet();
      default: return CharArraySet.EMPTY_SET;
    }
  }

  /**
   * @see org.apache.lucene.analysis.Analyzer#createComponents(java.lang.String)
   */
  @Override
  protected TokenStreamComponents createComponents(String fieldName) {
    Tokenizer source = new StandardTokenizer();
    TokenStream result = new LowerCaseFilter(source);
    result = new StopFilter(result, stopwords);
    return new TokenStreamComponents(source, result);
  }
}
