package ro.dalvetec.exml.indexer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.ja.JapaneseAnalyzer;
import org.apache.lucene.analysis.ja.JapaneseTokenizer;
import org.apache.lucene.analysis.ja.dict.UserDictionary;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.exml.indexer.score.ScoreRepository;
import ro.dalvetec.exml.indexer.stem.SnowballStemmer;
import ro.dalvetec.exml.indexer.stem.Stemmer;
import ro.dalvetec.exml.indexer.stem.StemmerLanguageNotSupportedException;

/**
 * Modified XML handler which indexes words and occurrences in the span
 * of the provided XML.
 * It calculates the word indices - each word index is a counter of consecutive
 * words in the indexed document.
 */
public class ElementIndexer extends DefaultHandler implements ITextIndexer 
{

    /**
     * The Logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(ElementIndexer.class.getName());

    /**
     * The score provided for actual words.
     */
    protected ScoreRepository scoreRepository;
    
    /**
     * The current element name.
     */
    private String currentElName = "";
    
    /**
     * Indicates how deep is the current IGNORED element.
     */
    private int ignoredDepth;
    
    /**
     * The attribute indexer.
     */
    private AttributeValueIndexer atributeIndexer;
    
    /**
     * The two-letter language code.
     */
    private String languageCode;
    
    /**
     * The user dictionary file.
     */
    private File userDictionary;
    
    /**
     * Indicator for the Japanese mode user message.
     */
    private boolean userMessageDisplayed;

    /** The running index of the current word */
    private int wordIdx = 0;  
    /** The stemmer to be used */
    private Stemmer stemmer;
    
    /** Preferences holder for stop words */
    private StopWordsPreferences stopWordsPreferences;
    
    /**
     * Buffer used for storing character data.
     */
    private StringBuilder buffer = new StringBuilder();

    /**
     * <p>Element indexer constructor</p> 
     * 
     * @param scoreRepository Score repository
     * @param languageCode Two-letter code for indexer language.
     * @param userDictionary User dictionary.
     * @param stem <code>true</code> if stemmer should be used
     * @param stopWordsPreferences Stop words preferences object
     */
    public ElementIndexer(ScoreRepository scoreRepository, String languageCode, 
            String userDictionary, boolean stem,
            StopWordsPreferences stopWordsPreferences) {

      this.stopWordsPreferences = stopWordsPreferences;
      atributeIndexer = new AttributeValueIndexer(scoreRepository, this);
      ignoredDepth = 0;
      this.scoreRepository = scoreRepository;
      this.languageCode = languageCode;
      // A path still containing an unresolved "${" placeholder is treated as no dictionary, so the
      // Japanese analyzer runs without one instead of failing to open a literal "${...}" file.
      this.userDictionary = ((userDictionary == null) || (userDictionary.contains("${"))) ? null : new File(userDictionary);
      
      if(stem) {
        // Need to stem, initialize the stemmer
        logger.debug("Use stemming with language " + languageCode);
        try {
          // Stemming stays off when the language has no stemmer; stemmer is then null and both
          // token loops skip the stem call.
          stemmer = new SnowballStemmer(languageCode);
        } catch (StemmerLanguageNotSupportedException e) {
          logger.warn("WARNING: Stemmer is disabled, cannot find stemmer for language: " + languageCode);
        }
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.xml.sax.ContentHandler#startElement(java.lang .String,
     * java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
    {
        // Text gathered so far belongs to the previous element, so it is indexed before the
        // current element name and score context change.
        indexBuffer();
        currentElName = qName;

        String classAttr = attributes.getValue("class");
        String fullName = qName;
        if (classAttr != null) {
            // An element with a class attribute is scored as "name.class", e.g. "div.note", so
            // scores can be set per class.
            fullName = qName.concat(".").concat(classAttr);
        }
        // Once inside an ignored element, every descendant is ignored too, whatever its own score;
        // the score repository is only asked while ignoredDepth is zero.
        if (ignoredDepth <= 0 && scoreRepository.startElementScore(fullName)) {
        	// Index attributes values only for indexable elements.
        	atributeIndexer.indexAttribute(qName, attributes);
            return;
        }

        // If the element is not indexable, simply increase the ignoredDepth.   
        ignoredDepth++;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String,
     * java.lang.String)
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // endElementScore is called only for elements whose start was indexable, keeping it paired
        // with startElementScore; ignored elements only unwind ignoredDepth.
        if (ignoredDepth == 0) {
            indexBuffer();
            scoreRepository.endElementScore();
        }
        if (ignoredDepth > 0) {
            ignoredDepth--;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.xml.sax.ContentHandler#processingInstruction(java.lang.String
     * ,java.lang.String)
     */
    public void processingInstruction(String target, String data) throws SAXException {
      //Nothing to do about processing instructions
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String,
     * java.lang.String)
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        // Returning null lets the parser fall back to its default entity resolution.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException 
    {
        // ignoredDepth counts the open ignored elements, so text at any depth below one is
        // dropped.
        if (ignoredDepth > 0) {
            // Do not index text in ignored element.
            return;
        }

        // currentElName is the last started element, so text that follows a child closing inside
        // script or style is still checked against the child's name.
        if (!currentElName.equalsIgnoreCase("script") && !currentElName.equalsIgnoreCase("style")) {
            
            String text = new String(ch, start, length);
            // Try to eliminate line breaks and tabulations, to replace them with a single space.
            text = text.replaceAll("\n", " ");
            // Carriage returns are not replaced; leftover runs of spaces are collapsed later in
            // indexText.
            text = text.replaceAll("\t", " ");
            
                buffer.append(text);
           
        }
    }
    
    /**
     * Indexes one piece of text. Body text gets consecutive word positions from wordIdx; attribute
     * text (inAttribute) is scored with position -1 and never advances wordIdx.
     */
    public void indexText(String textToIndex, boolean inAttribute) {

      // Create an analyzer according to the language
      Analyzer analyzer;
      logger.debug("textToIndex: [" + textToIndex + "]");
      // Collapses space runs, e.g. "a   b" becomes "a b"; text that is empty after this is not
      // indexed.
      String txt = textToIndex.replaceAll(" {2,}", " ");
      
      if (txt.length() <= 0) {
        return;
      }
      
      logger.debug("txt: '" + txt + "'");
      Reader reader = new StringReader(txt);
      
      WebHelpJapaneseAnalyzer jpAnalyzer = null;
      
      CharArraySet stopWSet = null;
      
      // A new analyzer is built on every call and closed at the end, so no analyzer state carries
      // over between texts.
      if ("zh".equals(languageCode) || "ko".equals(languageCode)) {
    	  stopWSet = stopWordsPreferences.getStopWords(CJKAnalyzer.getDefaultStopSet());
          analyzer = new CJKAnalyzer(stopWSet); 
      } else if ("ja".equals(languageCode)) {
          // Japanese tokenization with the Kuromoji analyzer.
          try {
	    UserDictionary uDic = null;
            try {
              if(null != userDictionary) {
                Reader dicReader = new BufferedReader(new InputStreamReader(new FileInputStream(userDictionary), "UTF8"));
                try {
                  uDic = UserDictionary.open(dicReader);
                } finally {
                  dicReader.close();
                }
              }
              // userMessageDisplayed limits the dictionary and analyzer log messages to the first
              // Japanese text handled by this instance.
              if(!userMessageDisplayed) {
                if(null == uDic) {
                  logger.info("INFO: No Japanese user dictionary file was set by user.");
                } else {
                  logger.info("INFO: Using Japanese user dictionary file set by user: " + userDictionary.getPath());
                }
              }
            } catch (FileNotFoundException e1) {
              if(!userMessageDisplayed) {
                logger.warn("WARNING: User dictionary file not found, indexing without any user dictionary: " + userDictionary.getPath());
              }
            } catch (IOException e1) {
              if(!userMessageDisplayed) {
                logger.warn("WARNING: User dictionary file cannot be loaded because: " + e1.getMessage());
                logger.warn("WARNING: Indexing without any user dictionary: " + userDictionary.getPath());
              }
            }
	    stopWSet = stopWordsPreferences.getStopWords(JapaneseAnalyzer.getDefaultStopSet());
	    // Two Japanese analyzers are made from the same dictionary and stop set: the standard one
	    // and the WebHelp variant, whose tokens are merged in below.
	    analyzer = new JapaneseAnalyzer(uDic, JapaneseTokenizer.Mode.SEARCH, stopWSet, JapaneseAnalyzer.getDefaultStopTags());
	    jpAnalyzer = new WebHelpJapaneseAnalyzer(uDic, JapaneseTokenizer.Mode.SEARCH, stopWSet, JapaneseAnalyzer.getDefaultStopTags());
            if(!userMessageDisplayed) {
              logger.info("INFO: Kuromoji analyzer detected and loaded, indexing WebHelp pages with Kuromoji analyzer.");
              userMessageDisplayed = true;
            }
          } catch (IllegalArgumentException e) {
            if(!userMessageDisplayed) {
              logger.warn("WARNING: Could not create Kuromoji analyzer: " + e.getMessage());
              userMessageDisplayed = true;
            }
	    stopWSet = stopWordsPreferences.getStopWords(JapaneseAnalyzer.getDefaultStopSet());
            analyzer = new CJKAnalyzer(stopWSet);
          } catch (SecurityException e) {
            if(!userMessageDisplayed) {
              logger.warn("WARNING: Could not create Kuromoji analyzer: " + e.getMessage());
              userMessageDisplayed = true;
            }
            analyzer = new CJKAnalyzer(stopWordsPreferences.getStopWords(JapaneseAnalyzer.getDefaultStopSet()));
          }
      } else {
        analyzer = new NonCJKAnalyzer(languageCode, stopWordsPreferences);
        stopWSet = ((NonCJKAnalyzer)analyzer).getStopwordSet();
      }
      
      // Pass the set of stop words to the score repository.
      scoreRepository.setStopWords(stopWSet);

      // This branch runs whenever the language is "ja", including after the CJK fallback, in which
      // case jpAnalyzer is null and only the fallback tokens are used.
      if ("ja".equals(languageCode)) {
        List<IndexToken> indexTokens = tokenize(analyzer, txt, inAttribute);
        if (jpAnalyzer != null) {
          // Revert the position increment of index counter and add it when adding the custom Japan words.
          if (!inAttribute) {
            wordIdx = wordIdx - indexTokens.size();
          }
          List<IndexToken> japanCustomTokens = tokenize(jpAnalyzer, txt, inAttribute);
          for (IndexToken token : japanCustomTokens) {
              // A token is added only if the list does not already contain it, which depends on how
              // IndexToken defines equality.
              if (!indexTokens.contains(token)) {
                  indexTokens.add(token);
              }
          }
        }
        for (IndexToken token : indexTokens) {
            scoreRepository.updateWordScore(token.getWord(), inAttribute ? -1 : token.getPosition().intValue());
        }
        
      } else {
        // Use the tokenizer to determine the tokens in the text
        TokenStream stream = null;
        try {
          stream = analyzer.tokenStream("indexer", reader);
          CharTermAttribute termAtt = stream.addAttribute(CharTermAttribute.class);
          PositionIncrementAttribute positionIncrementAttr = stream.addAttribute(PositionIncrementAttribute.class);
          stream.reset();
  
          while (stream.incrementToken()) {
            String word = termAtt.toString();
            // Convert word to lowercase; 
            String toBeUpdated = word.toLowerCase();
  
            if (stemmer != null) {
              toBeUpdated = stemmer.stem(toBeUpdated);
            }
            int positionIncrement = positionIncrementAttr.getPositionIncrement();
            // A position increment of 0 marks a token at the same position as the previous one; it
            // gets the previous word's index instead of a new one.
            boolean isPartOfPreviousCompoundWord = (positionIncrement == 0);
            if (isPartOfPreviousCompoundWord) {
              if (inAttribute) {
                scoreRepository.updateWordScore(toBeUpdated, -1);
              } else {
                // Clamped at 0 so a zero-increment token at the start of a file never gets index
                // -1, which marks attribute text.
                int compoundWordIndex = Math.max(0, wordIdx - 1);
                scoreRepository.updateWordScore(toBeUpdated, compoundWordIndex);
              }
            } else {
                // Attribute words use -1 and do not advance wordIdx, so attribute text leaves the
                // body word numbering unchanged.
                int position = inAttribute ? -1 : wordIdx;
                scoreRepository.updateWordScore(toBeUpdated, position);
                if (!inAttribute) {
                    wordIdx++;
                }
            }
          }
        }
        catch (IOException e) {
          logger.error("Error creating token stream for language: " + languageCode , e);
          
        }
        finally {
            if (stream != null) {
        	try {
        	    // end() is called before close(), as the Lucene TokenStream contract requires.
        	    stream.end();
        	    stream.close();
				} catch (IOException e) {
		          logger.error("Error closing token stream for language: " + languageCode , e);
				}
            }
        
            if (analyzer != null) {
              analyzer.close();
            }
        }
    }
}

    /**
     * Returns the tokens in stream order. For body text each token takes the next wordIdx as it is
     * read; attribute tokens get -1.
     */
    private List<IndexToken> tokenize(Analyzer analyzer, String text, boolean inAttribute) {
        List<IndexToken> indexTokens = new ArrayList<IndexToken>();

        TokenStream stream = null;
        try {
            stream = analyzer.tokenStream("indexer", new StringReader(text));
            CharTermAttribute termAtt = stream.addAttribute(CharTermAttribute.class);
            stream.reset();

            while (stream.incrementToken()) {
                String word = termAtt.toString();
                // Convert word to lowercase;
                String toBeUpdated = word.toLowerCase();

                if (stemmer != null) {
                    toBeUpdated = stemmer.stem(toBeUpdated);
                }
                IndexToken token = new IndexToken(toBeUpdated, inAttribute ? -1 : wordIdx++);
                indexTokens.add(token);
            }
        } catch (IOException e) {
            logger.error("Error creating token stream for language: " + languageCode, e);

        } finally {
            if (stream != null) {
                try {
                    stream.end();
                    stream.close();
                } catch (IOException e) {
                    logger.error("Error closing token stream for language: " + languageCode, e);
                }
            }

            if (analyzer != null) {
                analyzer.close();
            }
        }
        return indexTokens;
    }
    
    /**
     * Reset the element indexer to start indexing next file
     */
    public void startIndexingFile() {
      // Word positions are counted per file and restart at 0 for each document.
      wordIdx = 0;
    }

    
    /**
     * Indexes the text in the buffer
     */
    private void indexBuffer() {
      // Buffered text is trimmed and indexed as body text, then the buffer is cleared so the same
      // text is not indexed twice.
      if (buffer.length() > 0) {
        // Index the text from the buffer
        indexText(buffer.toString().trim(), false);
        buffer.setLength(0);
      }
    }
}
