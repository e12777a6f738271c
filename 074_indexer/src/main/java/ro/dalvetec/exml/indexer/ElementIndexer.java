package ro.dalvetec.exml.indexer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.ja.JapaneseAnalyzer;
import org.apache.lucene.analysis.ja.JapaneseTokenizer;
import org.apache.lucene.analysis.ja.dict.UserDictionary;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.util.Version;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.exml.indexer.score.ScoreRepository;
import ro.dalvetec.exml.indexer.stem.SnowballStemmer;
import ro.dalvetec.exml.indexer.stem.Stemmer;
import ro.dalvetec.exml.indexer.stem.StemmerLanguageNotSupportedException;

/**
 * SAX handler for indexing a document.
 */
public class ElementIndexer extends DefaultHandler implements ITextIndexer
{
  /**
   * Score repository.
   */
  protected ScoreRepository scoreRepository;
  
  /**
   * Current element name.
   */
  private String currentElName = "";
  
  /**
   * Indexing ignored depth.
   */
  private int ignoredDepth;
  
  /**
   * Attribute value indexer.
   */
  private AttributeValueIndexer atributeIndexer;
  
  /**
   * Document language.
   */
  private String languageCode;

  /**
   * User dictionary file
   */
  private File userDictionary;

  /**
   * User message was displayed for Japanese language.
   */
  private boolean userMessageDisplayed;

  /**
   * The index of the word counter.
   */
  private int wordIdx = 0;
  private Stemmer stemmer;
  
  /**
   * Constructor.
   *
   * @param scoreRepository Score repository.
   */
  public ElementIndexer(final ScoreRepository scoreRepository, String languageCode, String userDictionary, boolean stem)
  {
    atributeIndexer = new AttributeValueIndexer(scoreRepository, this);
    ignoredDepth = 0;    
    this.scoreRepository = scoreRepository;
    this.languageCode = languageCode;
    // A path still holding "${" is treated as no dictionary, just like a null path, so an
    // unexpanded Ant property never reaches the file system.
    this.userDictionary = (userDictionary == null || userDictionary.contains("${") ? null : new File(userDictionary));
    if (stem) {
      System.out.println("Use stemming with language " + languageCode);
      try {
    	  // On an unsupported language the stemmer stays null and words are indexed unstemmed.
    	  this.stemmer = new SnowballStemmer(languageCode);
      }
      catch (StemmerLanguageNotSupportedException ex) {
    	  System.out.println("WARNING: Stemmer is disabled, cannot find stemmer for language: " + languageCode);    	  
      }
      
    }
  }
  
  
  /**
   * Start element event, called when a new element is opened.
   *
   * @param uri Element uri.
   * @param localName Element local name.
   * @param qName Element full name.
   * @param attributes Element attributes.
   *
   *  @exception org.xml.sax.SAXException
   */
  public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
    throws SAXException
  {
    currentElName = qName;
    String classAttr = attributes.getValue("class");
    String fullName = qName;
    if (classAttr != null) {
    	// The class is appended so scores can target styled elements, e.g. qName "div" with class
    	// "note" gives "div.note".
    	fullName = qName.concat(".").concat(classAttr);
    }
    // Once inside an ignored element, startElementScore is not consulted for descendants. The
    // element that returned false and all of its children only move ignoredDepth up and down.
    if (ignoredDepth <= 0 && scoreRepository.startElementScore(fullName)) {
    	atributeIndexer.indexAttribute(qName, attributes);
    }
    else{
      ignoredDepth++;
    }
  }


  /**
   * End element event, called when an element is closed.
   *
   * @param uri Element uri.
   * @param localName Element local name.
   * @param qName Element full name.
   *
   *  @exception org.xml.sax.SAXException
   */
  public void endElement(final String uri, final String localName, final String qName)
    throws SAXException
  {
    // endElementScore is called only for elements whose start was scored at depth 0, which keeps
    // the repository's start and end calls paired.
    if (ignoredDepth == 0) {
      scoreRepository.endElementScore();
    }

    if (ignoredDepth > 0){
      ignoredDepth--;
    }
  }


  
  /**
   * Process a processing instruction.
   *
   * @param target The target of the PI.
   * @param data The data for the PI.
   *
   * @exception org.xml.sax.SAXException
   */
  public void processingInstruction(final String target, final String data)
    throws SAXException
  {
    // no op
  }


  /**
   * Resolve an external entity.
   *
   * @param publicId Entity public id.
   * @param systemId Entity system id.
   *
   *  @exception java.io.IOException
   *  @exception org.xml.sax.SAXException
   *
   * @return Resolved input source.
   */
  public InputSource resolveEntity(final String publicId, final String systemId)
    throws SAXException, IOException
  {
    // A null InputSource tells the SAX parser to resolve the entity itself.
    return null;
  }
  
  
  /**
   * Receive notification of character data.
   *
   * @param ch The characters from the XML document.
   * @param start The start position in the array.
   * @param length The number of characters to read from the array.
   *
   *  @exception org.xml.sax.SAXException
   */
  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    // remove the <script></script> and <style></style> content
    if(ignoredDepth > 0){
      return;
    }
    
    // This tests the most recently started element, which is not reset when that element closes.
    if (currentElName.equalsIgnoreCase("script") || currentElName.equalsIgnoreCase("style")) {
      return;
    }
    
    String text = new String(ch, start, length);
    // Body text is marked as not from an attribute, so its words get running positions.
    indexText(text.trim(),false);
  }
  
  /**
   * Tokenizes a sequence of words and calculates their scores.
   */
	public void indexText(String textToIndex, boolean inAttribute) {
		// Collapses runs of plain spaces only, e.g. "a   b" becomes "a b"; tabs and newlines are
		// left to the analyzer.
		textToIndex = textToIndex.replaceAll(" {2,}", " ");
		Reader reader = new StringReader(textToIndex);
		// A new analyzer is built for each call and closed in the finally block.
		Analyzer analyzer = null;
		CharArraySet stopWordsSet = null;
		// zh and ko use the CJK analyzer, ja tries Kuromoji, and every other code, including "",
		// goes to NonCJKAnalyzer.
		if ("zh".equals(languageCode) || "ko".equals(languageCode)) {
			// CJK
			analyzer = new CJKAnalyzer(Version.LUCENE_47);
			stopWordsSet = ((CJKAnalyzer) analyzer).getStopwordSet();
		} else {
			if ("ja".equals(languageCode)) {
				// JA - Kuromoji
				try {
					// try to get Japanese dictionary
					UserDictionary dictFile = null;
					try {
						if (userDictionary != null) {
							// The user dictionary file is read again on every call.
							BufferedReader dictReader = new BufferedReader(new FileReader(userDictionary));
							try {
								dictFile = new UserDictionary(dictReader);
							} finally {
								dictReader.close();
							}
						}
						// Messages are printed only until userMessageDisplayed is set, which
						// happens after the first analyzer attempt.
						if (!userMessageDisplayed) {
							if (dictFile == null) {
								System.out.println("INFO: No Japanese user dictionary file was set by user.");
							} else {
								System.out.println("INFO: Using Japanese user dictionary file set by user: "
										+ userDictionary.getPath());
							}
						}
					} catch (FileNotFoundException ex) {
						if (!userMessageDisplayed) {
							System.out
									.println("WARNING: User dictionary file not found, indexing without any user dictionary: "
											+ userDictionary.getPath());
						}
					} catch (IOException ex) {
						if (!userMessageDisplayed) {
							System.out.println("WARNING: User dictionary file cannot be loaded because: " + ex.getMessage());
							System.out.println("WARNING: Indexing without any user dictionary: " + userDictionary.getPath());
						}
					}

					// A null dictFile builds the analyzer without a user dictionary.
					analyzer = new JapaneseAnalyzer(Version.LUCENE_47, dictFile, JapaneseTokenizer.Mode.SEARCH,
							JapaneseAnalyzer.getDefaultStopSet(), JapaneseAnalyzer.getDefaultStopTags());
					stopWordsSet = JapaneseAnalyzer.getDefaultStopSet();
					if (!userMessageDisplayed) {
						System.out
								.println("INFO: Kuromoji analyzer detected and loaded, indexing WebHelp pages with Kuromoji analyzer.");
						userMessageDisplayed = true;
					}
				} catch (IllegalArgumentException ex) {
					if (!userMessageDisplayed) {
						System.out.println("WARNING: Could not create Kuromoji analyzer: " + ex.getMessage());
						userMessageDisplayed = true;
					}
					// Fall back to CJK analyzer.
					analyzer = new CJKAnalyzer(Version.LUCENE_47);
					stopWordsSet = ((CJKAnalyzer) analyzer).getStopwordSet();
				} catch (SecurityException ex) {
					if (!userMessageDisplayed) {
						System.out.println("WARNING: Could not create Kuromoji analyzer: " + ex.getMessage());
						userMessageDisplayed = true;
					}
					// Fall back to CJK analyzer.
					analyzer = new CJKAnalyzer(Version.LUCENE_47);
					stopWordsSet = ((CJKAnalyzer) analyzer).getStopwordSet();
				}
			} else {
				NonCJKAnalyzer ncjkAnalyzer = new NonCJKAnalyzer(languageCode);
				stopWordsSet = ncjkAnalyzer.getStopwordSet();
				analyzer = ncjkAnalyzer;
			}
		}
		
		// The repository's stop words are replaced on every call, so they match the analyzer used
		// last.
		scoreRepository.setStopWords(stopWordsSet);
		TokenStream stream = null;
		try {
			stream = analyzer.tokenStream("indexer", reader);
			CharTermAttribute termAtt = stream.addAttribute(CharTermAttribute.class);
			// Lucene requires reset() before the first incrementToken().
			stream.reset();

			while (stream.incrementToken()) {
				String word = termAtt.toString();
				// Words are lowercased before stemming, so the stemmer sees only lowercase input.
				String toBeUpdated = word.toLowerCase();
				if (stemmer != null) {
					toBeUpdated = stemmer.stem(toBeUpdated);
				}
				// Attribute words get position -1. Body words get wordIdx, which counts up across
				// the whole file, e.g. "big red dog" as the first text gives 0, 1, 2, with stop
				// words taking no position.
				scoreRepository.updateWordScore(toBeUpdated, inAttribute ? -1 : wordIdx++);
			}
		} catch (IOException e) {
			System.out.println("Error creating token stream for language: " + languageCode);
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					// end() must come before close(). The analyzer is closed only when a stream
					// was obtained.
					stream.end();
					stream.close();
					analyzer.close();
				} catch (IOException e) {
					System.out.println("Error closing token stream for language: " + languageCode);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Call this before each file so word positions restart at 0 per file.
	 */
	public void startIndexingFile() {
		this.wordIdx = 0;
	}
}
