package ro.dalvetec.exml.indexer.parser;

import java.io.File;
import ro.dalvetec.exml.indexer.StopWordsPreferences;
import ro.dalvetec.exml.indexer.keywords.IKeywordsRepository;
import ro.dalvetec.exml.indexer.score.ScoreRepository;

/**
 * The sax doc file parser.
 */
public class SaxDocFileParser {
  /** The score repository. */
  private ScoreRepository scoreRepository;
  /** The text. */
  private String text;
  /** The text2. */
  private String text2;
  /** The flag. */
  private boolean flag;
  /** The i keywords repository. */
  private IKeywordsRepository iKeywordsRepository;
  /** The stop words preferences. */
  private StopWordsPreferences stopWordsPreferences;
  /** The elements not to index. */
  private String elementsNotToIndex;

  /**
   * Constructor.
   * @param scoreRepository The score repository.
   * @param text The text.
   * @param text2 The text2.
   * @param flag The flag.
   * @param iKeywordsRepository The i keywords repository.
   * @param stopWordsPreferences The stop words preferences.
   */
  public SaxDocFileParser(ScoreRepository scoreRepository, String text, String text2, boolean flag, IKeywordsRepository iKeywordsRepository, StopWordsPreferences stopWordsPreferences) {
    this.scoreRepository = scoreRepository;
    this.text = text;
    this.text2 = text2;
    this.flag = flag;
    this.iKeywordsRepository = iKeywordsRepository;
    this.stopWordsPreferences = stopWordsPreferences;
  }

  /**
   * Set elements not to index.
   * @param doNotIndexElements The do not index elements.
   */
  public void setElementsNotToIndex(String doNotIndexElements) {
    this.elementsNotToIndex = doNotIndexElements;
  }

  /**
   * Parse document.
   * @param htmlFile The html file.
   * @param fileRelPath The file rel path.
   * @return The parse document.
   */
  public Object parseDocument(File htmlFile, String fileRelPath) { /*W6?*/
    // W6 TODO
    return null;
  }
}
