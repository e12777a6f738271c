package ro.dalvetec.exml.indexer.keywords;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.ja.JapaneseAnalyzer;
import org.apache.lucene.analysis.ja.JapaneseTokenizer;
import org.apache.lucene.analysis.ja.dict.UserDictionary;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.util.Version;

/**
 * Model for maintaining the list of keywords extracted from an XML document's data.
 * This class provides a memory model for mapping keyword words and phrases (id - word)
 */
public class KeywordsRepository implements IKeywordsRepository {

	private static final Logger logger = Logger.getLogger(KeywordsRepository.class.getName());
	
  /**
   * A convenience class for words metadata.
   */
  public static class KeywordInfo {
    
    /** The word. */
    public String word;
    
    /** The phrase ids. */
    public Set<String> phraseIDs;
    
    /**
     * Constructor.
     * 
     * @param word The word.
     */
    public KeywordInfo(String word) {
      this.word = word;
      // A set, so a word that occurs twice in one phrase records that phrase ID only once.
      phraseIDs = new LinkedHashSet<String>();
    }
    
    /**
     * Add the given input phrase ID.
     * 
     * @param phID the given input phrase ID.
     */
    public void addPhraseID(String phID){
      phraseIDs.add(phID);
    }
  }

  /** List of all words. */
  private final List<KeywordInfo> keywordsInfos;
  
  /**
   * A map containing the id of the phrases along with the id of the words of which 
   * the phrase consists.
   */
  private final HashMap<String, List<Integer>> phrasesMap;

  /**
   * A counter of the phrases, currently.
   */
  private int phraseCount = 0;
  
  /** A set containing all the phrases which are indexed. It is used to check for duplicates. */
  private final TreeSet<String> allPhrases;
  
  /** 
   * Flag indicating whether keywords should be registered.
   */
  private boolean enableRepository;
  
  /**
   * The code to indicate language in which the titles are indexed for autocomplete
   */
  private String languageCode;
  
  /**
   * The user dictionary file used when indexing is performed for a Japanese documentation
   */
  private File userDictionaryFile;
  
  /**
   * Used to display only one message to user
   */
  private boolean userMessageDisplayed;
  
  /**
   * Constructor.
   */
  public KeywordsRepository() {
    keywordsInfos = new ArrayList<KeywordsRepository.KeywordInfo>();
    phrasesMap = new HashMap<String, List<Integer>>();
    allPhrases = new TreeSet<String>();
    // Registration is on by default; while disabled, add calls are ignored and use no phrase ID.
    enableRepository = true;
  }

  /**
   * Add the given word to repository.
   * 
   * @param keyword The word.
   * 
   */
  @Override
  public void addKeyword(String keyword) {
    registerKeyword(keyword);
  }

  /**
   * Tokenize the titles for CJK languages; the language used is defined by the field {@link #languageCode}.
   * 
   * @param txt Text to be tokenized for those languages 
   * @return Tokens as array of strings
   */
  private String[] cjkTokenizeWithLucene(String txt) {
    List<String> words = new ArrayList<String>();
    StringReader reader = new StringReader(txt);
    Analyzer analyzer = null;
    // Only zh, ko and ja get an analyzer; any other code leaves it null and an empty array is
    // returned. registerKeyword calls this only for those three codes.
    if ("zh".equals(languageCode) || "ko".equals(languageCode)) {
      analyzer = new CJKAnalyzer(Version.LUCENE_47, null);
    } else if ("ja".equals(languageCode)) {
      try {
        // Use Kuromoji API to load user dictionary if it exists
        UserDictionary userDict = null;
        try {
          // A missing or unreadable dictionary file only prints a warning, and tokenizing
          // continues with userDict null.
          if(userDictionaryFile != null) {
            // Path to user dictionary is set, try to load the file
            try (BufferedReader dictReader = new BufferedReader(new FileReader(userDictionaryFile))) {
              userDict = new UserDictionary(dictReader);
            }
          }
        } catch (FileNotFoundException e) {
          if (!userMessageDisplayed) {
            System.out.println("WARNING: User dictionary file not found, indexing without any user dictionary: " + userDictionaryFile.getPath());
          }
        } catch (IOException e) {
          if (!userMessageDisplayed) {
            System.out.println("WARNING: User dictionary file cannot be loaded because: " + e.getMessage());
            System.out.println("WARNING: Indexing without any user dictionary: " + userDictionaryFile.getPath());
          }
        }
        // Use Kuromoji with SEARCH mode
        analyzer = new JapaneseAnalyzer(Version.LUCENE_47, userDict, JapaneseTokenizer.Mode.SEARCH, null, JapaneseAnalyzer.getDefaultStopTags());
        // This one flag guards all messages, so only the first phrase can print a warning or info
        // line.
        if (!userMessageDisplayed) {
          System.out.println("INFO: Kuromoji analyzer detected and loaded, indexing WebHelp pages with Kuromoji analyzer."); 
          userMessageDisplayed = true;
        }
      } catch (IllegalArgumentException e) {
        if (!userMessageDisplayed) {
          System.out.println("WARNING: Could not create Kuromoji analyzer: " + e.getMessage()); 
          userMessageDisplayed = true;
        }
        // Fallback to CJKAnalyzer below
      } catch (SecurityException e) {
        if (!userMessageDisplayed) {
          System.out.println("WARNING: Could not create Kuromoji analyzer: " + e.getMessage()); 
          userMessageDisplayed = true;
        }
        // Fallback to CJKAnalyzer below
     }
      // If Kuromoji could not be instantiated, fallback to CJKAnalyzer
      if (analyzer == null) {
        analyzer = new CJKAnalyzer(Version.LUCENE_47, null);
      }
    }
    
    if (analyzer != null) {
      TokenStream stream = null;
      try {
        stream = analyzer.tokenStream("indexer", reader);
        CharTermAttribute termAtt = stream.addAttribute(CharTermAttribute.class);
        // Lucene requires reset before the first incrementToken.
        stream.reset();
        while (stream.incrementToken()) {
          String word = termAtt.toString();
          // Tokens are stored in lower case, so "Java" and "java" map to one word entry.
          String toBeUpdated = word.toLowerCase();
          words.add(toBeUpdated);
        }
      } catch (IOException e) {
        System.out.println("Error creating token stream for language: " + languageCode);
        e.printStackTrace();
      } finally {
        if (stream != null) {
          try {
            stream.end();
            stream.close();
            analyzer.close();
          } catch (IOException e) {
            System.out.println("Error closing token stream for language: " + languageCode);
            e.printStackTrace();
          }
        }
      }
    } else {
      System.err.println("Analyzer was not created when tokenize the documenation titles for search autocomplete. Language: " + languageCode);
    }
    
    // After a read error, the tokens read so far are still returned. An analyzer that yields no
    // tokens gives an empty array, and the phrase is stored with an empty word list.
    return words.toArray(new String[0]);
  }

  /**
   * Register the passed-in keyword.
   * 
   * @param keyword Keyword to register
   */
  private void registerKeyword(String keyword) {
    if (enableRepository) {
      String phraseNormalized;
      phraseNormalized = normalizeString(keyword);
      // Duplicates are checked on the normalized lower-case text: "Intro  Guide" and "intro guide"
      // are registered once.
      String phraseLowerCase = phraseNormalized.toLowerCase();
      
      // don't insert empty phrases and/or duplicates
      if (phraseNormalized.length() > 0
          && !allPhrases.contains(phraseLowerCase)) {
        // IDs "p0", "p1", ... go only to accepted phrases, so they have no gaps.
        String phID = "p" + phraseCount;
        phraseCount++;
        allPhrases.add(phraseLowerCase);
        
        List<Integer> phraseWordIds = new ArrayList<Integer>();
        String[] words;
        if ("zh".equals(languageCode) || "ko".equals(languageCode) || "ja".equals(languageCode)) {
          words = cjkTokenizeWithLucene(phraseNormalized);
        } else {
          // After normalization each whitespace run is one character; the pattern also accepts
          // longer runs.
          words = phraseNormalized.split("(\\s)+");
        }
        
        for (int i = 0; i < words.length; i++) {
          String w = words[i];
          int wid = -1;
          // Linear search over all words, so each token costs time in proportion to the word
          // count. Indices stay valid because the list only grows.
          for (int j = 0; j < keywordsInfos.size(); j++) {
            KeywordInfo wi = keywordsInfos.get(j);
            if (wi.word.equalsIgnoreCase(w)) {
              wid = j;
              wi.phraseIDs.add(phID);
              phraseWordIds.add(j);
              break;
            } 
          }
          if (wid == -1) {
            KeywordInfo wi = new KeywordInfo(w);
            wi.addPhraseID(phID);
            keywordsInfos.add(wi);
            // A new word's index is the last position of the list.
            phraseWordIds.add(keywordsInfos.size() - 1);
          }
        }
        // Word order is kept and repeats stay: "a b a" gives [0, 1, 0].
        phrasesMap.put(phID, phraseWordIds);
      }
    }
  }

  /**
   * Get words.
   * 
   * @return The words (ID-word).
   */
  @Override
  public List<KeywordInfo> getKeywords() {
    // The live list is returned, not a copy; changes by the caller alter the repository.
    return keywordsInfos;
  }


  /**
   * Get mapping between phrase IDs and phrase content (an array of word indices).
   * 
   * @return Mapping between phrase IDs and an array of word indices within the phrase.
   */
  @Override
  public Map<String, List<Integer>> getPhraseMap() {
    // The live map is returned, not a copy.
    return phrasesMap;
  }

  /**
   * Add the given topic title to the current repository.
   * 
   * @param title The topic title.
   */
  @Override
  public void addTopicTitle(String title) {
    registerKeyword(title);
  }

  /**
   * Normalize string (trim and collapse consecutive whitespaces, keeping the
   * first one of each run).
   * 
   * @param toNormalize The string to be normalized.
   * @return the normalized string.
   */
  private String normalizeString(String toNormalize) {
    StringBuilder sb = new StringBuilder();
    char charAt;
    // Trimming first means no whitespace is left at the ends. Inside, each run keeps only its
    // first character: "a\t  b" becomes "a\tb".
    toNormalize = toNormalize.trim();
    boolean firstWh = true;
    for (int i = 0; i < toNormalize.length(); i++) {
      charAt = toNormalize.charAt(i);
      if(Character.isWhitespace(charAt)) {
        if(firstWh) {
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
  
  /**
   * Enable/disable repository
   * @param enableRepository
   */
  @Override
  public void setEnableRepository(boolean enableRepository) {
    this.enableRepository = enableRepository;
  }
  
  /**
   * Set the language code used by indexer to tokenize the documentation titles for search autocomplete.
   * 
   * @param languageCode The language code.
   */
  @Override
  public void setLanguageCode(String languageCode) {
    this.languageCode = languageCode;
  }
  
  /**
   * Set the file path for Japanese user dictionary to be used to tokenize the content
   * @param userDictionaryPath
   */
  @Override
  public void setUserDictionary(String userDictionaryPath) {
    // A null path, or one that contains "${", leaves no dictionary file, so Japanese tokenizing
    // runs without one.
    this.userDictionaryFile = userDictionaryPath != null && !userDictionaryPath.contains("${") ? new File(userDictionaryPath) : null; 
  }
}
