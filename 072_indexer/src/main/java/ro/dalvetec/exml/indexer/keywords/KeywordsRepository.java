package ro.dalvetec.exml.indexer.keywords;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.ja.JapaneseAnalyzer;
import org.apache.lucene.analysis.ja.JapaneseTokenizer;
import org.apache.lucene.analysis.ja.dict.UserDictionary;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keywords repository for indexing purpose
 */
public class KeywordsRepository implements IKeywordsRepository {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(KeywordsRepository.class.getName());
	
  /**
   * Information about a keyword.
   *
   */
	public static class KeywordInfo {
		
		/**
		 * A word in this repository.
		 */
		public final String word;
		
		/**
		 * The list of phrase identifier. 
		 * Each phrase is identified by ID. 
		 */
		public final Set<String> phraseIDs; // p0,...,pN
		
		/**
		 * Constructor 
		 * @param word The word. 
		 */
		public KeywordInfo(String word){
			this.word = word;
			this.phraseIDs = new LinkedHashSet<String>();
		}
		
		/**
		 * Add phrase ID
		 * @param phID The new phrase ID.
		 */
		public void addPhraseID(String phID){
			phraseIDs.add(phID);
		}
		
	}
	
	/**
	 * KeywordInfo list.
	 */
	private final List<KeywordInfo> keywordsInfos;
	
	/**
	 * Map from phraseID to keywordID
	 * e.g. p2 -> 4 9 
	 */
	private final HashMap<String, List<Integer>> phrasesMap;
	
	/**
	 * The phrase counter
	 */
	private int phraseCount;
	
	/**
	 * All phrases from the repository.
	 */
	private final TreeSet<String> allPhrases;
	
	

	/**
	 * Enables repository from indexing configuration descriptor. 
	 */
	private boolean enableRepository;
	
  /** Language code for Java standard locale. */
  private String languageCode;
  /**
   * User dictionary file used for Japanese Keywords index
   */
  private File userDictionaryFile;
  
  /**
   * Whether a user message was displayed regarding user dictionary
   */
  private boolean userMessageDisplayed;
  
  /**
   * Constructor
   */
  public KeywordsRepository(){
    keywordsInfos = new ArrayList<KeywordsRepository.KeywordInfo>();
    phrasesMap = new HashMap<String, List<Integer>>();
    phraseCount = 0;
    allPhrases = new TreeSet<String>();
    enableRepository = true;
  }
	
	@Override
	public void addKeyword(String keyword) {
		registerKeyword(keyword);
	}

  /**
   * Tokenize a string with CJK language analyzer
   * 
   * @param txt
   *          The string for tokenization
   * @return The array of words
   */
  private String[] cjkTokenizeWithLucene(String txt) {
    List<String> words = new ArrayList<String>();
    Reader reader = new StringReader(txt);
    Analyzer analyzer = null;
    if ("ko".equals(languageCode)) {
      analyzer = new CJKAnalyzer(null);
    } else if ("ja".equals(languageCode)) {
      try {
        UserDictionary userDict = null;
        if (userDictionaryFile != null) {
          try (Reader dictReader = new BufferedReader(new InputStreamReader(
                new FileInputStream(userDictionaryFile), "UTF8"))) {
            // The dictionary is reopened and the analyzer rebuilt on every call, which means once
            // per registered Japanese phrase.
            userDict = UserDictionary.open(dictReader);
          } catch (FileNotFoundException e) {
            // Warnings appear only until the flag is set. The flag is set just below once the
            // analyzer is created, so the dictionary warnings show on the first call only.
            if (!userMessageDisplayed) {
              logger.warn("WARNING: User dictionary file not found, indexing without any user dictionary: "
                      + userDictionaryFile.getPath());
            }
          } catch (IOException e) {
            if (!userMessageDisplayed) {
              logger.warn("WARNING: User dictionary file cannot be loaded because: "
                      + e.getMessage());
              logger.warn("WARNING: Indexing without any user dictionary: "
                      + userDictionaryFile.getPath());
            }
          }
        }
        // If no dictionary could be loaded, userDict stays null and the analyzer is built without
        // one.
        analyzer = new JapaneseAnalyzer(userDict, JapaneseTokenizer.Mode.SEARCH, null,
            JapaneseAnalyzer.getDefaultStopTags());
        if (!userMessageDisplayed) {
          logger.info("INFO: Kuromoji analyzer detected and loaded, indexing WebHelp pages with Kuromoji analyzer.");
          userMessageDisplayed = true;
        }
      } catch (IllegalArgumentException e) {
        if (!userMessageDisplayed) {
          logger.warn("WARNING: Could not create Kuromoji analyzer: " + e.getMessage());
          userMessageDisplayed = true;
        }
        // Fall back to the CJK analyzer
        analyzer = new CJKAnalyzer(null);
      } catch (SecurityException e) {
        if (!userMessageDisplayed) {
          logger.warn("WARNING: Could not create Kuromoji analyzer: " + e.getMessage());
          userMessageDisplayed = true;
        }
        // Fall back to the CJK analyzer
        analyzer = new CJKAnalyzer(null);
      }
    }
    // The analyzer stays null only for codes other than "ko" and "ja". registerKeyword never calls
    // this method with such a code.
    if (analyzer != null) {
      TokenStream stream = null;
      try {
        stream = analyzer.tokenStream("indexer", reader);
        CharTermAttribute termAtt = stream.addAttribute(CharTermAttribute.class);
        stream.reset();

        while (stream.incrementToken()) {
          String word = termAtt.toString();
          // Tokens are lowercased here to match the lower-case handling in registerKeyword.
          String toBeUpdated = word.toLowerCase();
          words.add(toBeUpdated);
        }
      } catch (IOException e) {
        logger.error("Error creating token stream for language: " + languageCode);
      } finally {
        if (stream != null) {
          try {
            stream.end();
            stream.close();
            analyzer.close();
          } catch (IOException e) {
            logger.error("Error closing token stream for language: " + languageCode);
          }
        }
      }
    } else {
      logger.error("Analyzer was not created when tokenize the documenation titles for search autocomplete. Language: "
          + languageCode);
    }
    // After an IOException, this returns whatever tokens were collected before it, possibly none.
    // In that case the phrase is stored with an empty word list.
    return words.toArray(new String[] {});
  }

	/**
	 * Registers a keyword.
	 * @param keyword keyword to register.
	 */
	private void registerKeyword(String keyword){
		if (enableRepository) {
			String phraseNormalized = normalizeString(keyword);
			// We work with lower case
			String phraseLowerCase = phraseNormalized.toLowerCase();
			// Duplicates are detected case-insensitively against every phrase seen so far. Empty
			// or whitespace-only input is dropped without using up a phrase ID.
			if (phraseNormalized.length() > 0 && !allPhrases.contains(phraseLowerCase)) {
				// IDs are handed out only to accepted phrases, so they run "p0", "p1", ... without
				// gaps.
				String phID = "p" + Integer.toString(phraseCount);
				phraseCount++;
				// Remember the lower case phrase
				allPhrases.add(phraseLowerCase);

				// Add phrase to map
				List<Integer> phraseWordIds = new ArrayList<Integer>();
				// The language checks below decide the final word list.
				String[] words = phraseNormalized.split("(\\s)+");
				// Chinese text is not split at all, so the whole phrase becomes one keyword.
				if ("zh".equals(languageCode)) {
					// Index the whole phrase as a single keyword
	        words = new String[] {phraseNormalized};
				} else if ("ko".equals(languageCode) || "ja".equals(languageCode)){
				  // Tokenize the phrase and add each keyword
				  words = cjkTokenizeWithLucene(phraseNormalized);
				} else {
				  // Other languages: tokenize by spaces
				  words = phraseNormalized.split("(\\s)+");
				}

				for (int i = 0; i < words.length; i++) {
					String w = words[i];

					// Search word in map
					int wid = -1;
					// This is a linear, case-insensitive search, and the first spelling stored for
					// a word is kept. Word IDs are indices into keywordsInfos, so that list may
					// only be appended to. Reordering or removing entries would corrupt the lists
					// in phrasesMap.
					for (int j = 0; j < keywordsInfos.size(); j++) {
						KeywordInfo wi = keywordsInfos.get(j);
						if (wi.word.equalsIgnoreCase(w)) {
							wid = j;
							// Word found in map - add phrase
							wi.phraseIDs.add(phID);
							// Add to phrase vector keyword ID
							phraseWordIds.add(j);
							break;
						}
					}

					// A word repeated within one phrase gets its index added twice, for example "a
					// b a" gives [0, 1, 0]. Its phraseIDs set still holds the phrase once.
					if (wid == -1) {
						// Word was not found in map - add new entry
						KeywordInfo wi = new KeywordInfo(w);
						wi.addPhraseID(phID);
						keywordsInfos.add(wi);

						// Add id to IDPhrase vector
						phraseWordIds.add(keywordsInfos.size() - 1);
					}
				}

				// Add phrase w0...wN
				phrasesMap.put(phID, phraseWordIds);
			}
		}
	}

	/**
	 * Get keywords data structures.
	 * @return keywords data structures.
	 */
	@Override
	public List<KeywordInfo> getKeywords(){
		// This returns the internal list itself, so callers that change it change the repository.
		return keywordsInfos;
	}
	
	/**
	 * Get phrases.
	 * @return phrases.
	 */
	@Override
	public Map<String, List<Integer>> getPhraseMap() {
		return phrasesMap;
	}

	@Override
	public void addTopicTitle(String title) {
		registerKeyword(title);
	}

	/**
	 * Normalize string (collapse consecutive whitespace)
	 * @param toNormalize The string to normalize.
	 * @return The normalized string.
	 */
	private String normalizeString(String toNormalize){
		StringBuilder sb = new StringBuilder();
		// Leading and trailing whitespace is removed. In each inner run of whitespace, only the
		// first character is kept, unchanged: "x\t\t y" becomes "x\ty".
		toNormalize = toNormalize.trim();
		boolean firstWh = true;
		for(int i = 0; i < toNormalize.length(); i++){
			char charAt = toNormalize.charAt(i);
			if(Character.isWhitespace(charAt)){
				if(firstWh){
					sb.append(charAt);
					firstWh = false;
				}
			} else {
				sb.append(charAt);
				firstWh = true;
			}
		}		
		
		return sb.toString();
	}

	@Override
	public void setEnableRepository(boolean enableRepository) {
		this.enableRepository = enableRepository;
	}

	@Override
	public void setLanguageCode(String languageCode) {
	  this.languageCode = languageCode;
	}

  @Override
  public void setUserDictionary(String userDictionaryPath) {
    // A path that still contains "${" is treated as if no dictionary were set.
    this.userDictionaryFile = (userDictionaryPath == null || userDictionaryPath
        .contains("${")) ? null : new File(userDictionaryPath);
  }
}
