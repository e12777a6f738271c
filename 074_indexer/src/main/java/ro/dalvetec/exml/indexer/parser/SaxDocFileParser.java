package ro.dalvetec.exml.indexer.parser;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.exml.indexer.ElementIndexer;
import ro.dalvetec.exml.indexer.StopWordsPreferences;
import ro.dalvetec.exml.indexer.keywords.IKeywordsRepository;
import ro.dalvetec.exml.indexer.score.ScoreRepository;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * Reads one (X)HTML page of the WebHelp output with SAX: takes its title, short description and
 * table of contents ID, and gives its words to the score repository.
 */
public class SaxDocFileParser {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(SaxDocFileParser.class.getName());

  /** Collects the scores of the words of all the pages. */
  private final ScoreRepository scoreRepository;
  /** Collects the keywords of the titles, may be <code>null</code>. */
  private final IKeywordsRepository keywordsRepository;
  /** Indexes the text of the pages; one for all of them, so the words are counted per file. */
  private final ElementIndexer elementIndexer;
  /** The elements whose text is not a short description, or <code>null</code>. */
  private ArrayList<ElementClassPair> elementsNotToIndex;

  /**
   * Constructor.
   *
   * @param scoreRepository Collects the scores of the words.
   * @param languageCode The two-letter language code.
   * @param userDictionary The Japanese user dictionary, or <code>null</code>.
   * @param stem <code>true</code> to index the stems of the words.
   * @param keywordsRepository Collects the keywords of the titles, may be <code>null</code>.
   * @param stopWordsPreferences The user's changes to the stop words.
   */
  public SaxDocFileParser(ScoreRepository scoreRepository, String languageCode, String userDictionary,
      boolean stem, IKeywordsRepository keywordsRepository, StopWordsPreferences stopWordsPreferences) {
    this.scoreRepository = scoreRepository;
    this.keywordsRepository = keywordsRepository;
    elementIndexer = new ElementIndexer(scoreRepository, languageCode, userDictionary, stem,
        stopWordsPreferences);
  }

  /**
   * @param elements The elements not to index, comma separated, each a name or "name.class".
   */
  public void setElementsNotToIndex(String elements) {
    elementsNotToIndex = new ArrayList<>();
    if (elements != null) {
      StringTokenizer st = new StringTokenizer(elements, ",");
      while (st.hasMoreTokens()) {
        String element = st.nextToken().trim();
        if (!element.isEmpty()) {
          int dot = element.indexOf('.');
          elementsNotToIndex.add(dot < 0 ? new ElementClassPair(element, null)
              : new ElementClassPair(element.substring(0, dot), element.substring(dot + 1)));
        }
      }
    }
  }

  /**
   * Reads a page.
   *
   * @param file The page.
   * @param relativePath Its path relative to the indexed directory.
   * @return What was learned about the page; only its path when it cannot be read.
   */
  public IndexedFileInfo parseDocument(File file, String relativePath) {
    IndexedFileInfo fileInfo = new IndexedFileInfo(relativePath);
    scoreRepository.startIndexingFile(file);
    elementIndexer.startIndexingFile();

    ContentHandlerComposite handler = new ContentHandlerComposite();
    handler.addContentHandler(new TitleExtractor(fileInfo, keywordsRepository));
    ShortDescriptorExtractor shortDescriptorExtractor = new ShortDescriptorExtractor(fileInfo);
    shortDescriptorExtractor.setElementsNotToIndex(elementsNotToIndex);
    handler.addContentHandler(shortDescriptorExtractor);
    handler.addContentHandler(new TopicTocIDExtractor(fileInfo));
    handler.addContentHandler(elementIndexer);
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(false);
      factory.setValidating(false);
      SAXParser parser = factory.newSAXParser();
      XMLReader reader = parser.getXMLReader();
      reader.setContentHandler(handler);
      // The pages name the XHTML DTD; it is not read, its entities are not needed for the text.
      reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      reader.parse(new InputSource(file.toURI().toString()));
    } catch (ParserConfigurationException | SAXException | IOException e) {
      logger.warn("Cannot index " + file + ": " + e.getMessage(), e);
    }
    return fileInfo;
  }
}
