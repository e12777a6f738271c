package ro.dalvetec.exml.indexer;

import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.cjk.CJKWidthFilter;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.core.StopFilter;
import org.apache.lucene.analysis.ja.JapanesePartOfSpeechStopFilter;
import org.apache.lucene.analysis.ja.JapaneseTokenizer;
import org.apache.lucene.analysis.ja.dict.UserDictionary;
import org.apache.lucene.analysis.util.CharArraySet;

/**
 * The Japanese analyzer of the WebHelp index, used beside Lucene's: it keeps the words as they
 * are written (no base forms, no shortened katakana), so the search finds them as typed too.
 */
public class WebHelpJapaneseAnalyzer extends Analyzer {
  /** The user dictionary, or <code>null</code>. */
  private final UserDictionary userDictionary;
  /** The tokenizer mode. */
  private final JapaneseTokenizer.Mode mode;
  /** The stop words. */
  private final CharArraySet stopWords;
  /** The parts of speech left out. */
  private final Set<String> stopTags;

  /**
   * Constructor.
   *
   * @param userDictionary The user dictionary, or <code>null</code>.
   * @param mode The tokenizer mode.
   * @param stopWords The stop words.
   * @param stopTags The parts of speech left out.
   */
  public WebHelpJapaneseAnalyzer(UserDictionary userDictionary, JapaneseTokenizer.Mode mode,
      CharArraySet stopWords, Set<String> stopTags) {
    this.userDictionary = userDictionary;
    this.mode = mode;
    this.stopWords = stopWords;
    this.stopTags = stopTags;
  }

  /**
   * @see org.apache.lucene.analysis.Analyzer#createComponents(java.lang.String)
   */
  @Override
  protected TokenStreamComponents createComponents(String fieldName) {
    Tokenizer tokenizer = new JapaneseTokenizer(userDictionary, true, mode);
    TokenStream stream = new JapanesePartOfSpeechStopFilter(tokenizer, stopTags);
    stream = new CJKWidthFilter(stream);
    stream = new StopFilter(stream, stopWords);
    stream = new LowerCaseFilter(stream);
    return new TokenStreamComponents(tokenizer, stream);
  }
}
