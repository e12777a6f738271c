package ro.dalvetec.exml.indexer.score;

import com.nexwave.stemmer.snowball.SnowballStemmer;
import com.nexwave.stemmer.snowball.ext.EnglishStemmer;
import com.nexwave.stemmer.snowball.ext.FrenchStemmer;
import com.nexwave.stemmer.snowball.ext.GermanStemmer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.util.Version;

import ro.dalvetec.exml.indexer.NonCJKAnalyzer;

/**
 * A score utility that:
 * <ul>
 *  <li>keeps the score for the words while visiting the XML
 *      using the #updateAllScores(String) method</li>
 *  <li>returns the scores as strings that can be stored to a file
 *      using the #getScores() method</li>
 * </ul>
 */
public class ScoreKeeper {
    
    /**
     * map containing the score for the words
     */
    private TreeMap<String, Integer> wordScores;

    /**
     * Array list of stop words loaded from the 
     * language file.
     */
    private ArrayList<String> stopWords;
    
    /**
     * Stemmer used to get the stem of a word.
     */
    private SnowballStemmer stemmer;

    /**
     * Score calculator.
     */
    private ScoreResolver scoreBuilder;

    /**
     * Stack used to keep scores for nested elements.
     */
    private Stack<Integer> parentScore;
    
    /**
     * The current element score.
     */
    private int currentScore;
    
    /**
     * The language of the indexed content.
     */
    private String languageCode;
    
    /**
     * User dictionary for Kuromoji indexer.
     */
    private File userDictionary;

    /**
     * Last indexed file object.
     */
    private Object lastIndexedFile;

    /**
     * Index of the last indexed file.
     */
    private int fileIndex;
    
    /**
     * Contains for each stemmed word a cumulated
     * coma separated list of scores.
     */
    private TreeMap<String, String> cumulatedScores;
    
    /**
     * True if a message has already been printed
     * for the Kuromoji analyzer.
     */
    private boolean userMessageDisplayed;
    
    /**
     * Creates a new <code>ScoreKeeper</code>
     * @param languageCode Enables a language stemmer.
     * @param indexStemming Enable stemmer. 
     * @param scoreBuilder Score calculator.
     * @param userDictionaryFilePath User dictionary file path for Japanese language indexing.
     */
    public ScoreKeeper(String languageCode, boolean indexStemming, 
            ScoreBuilder scoreBuilder, String userDictionaryFilePath) {
        this.scoreBuilder = scoreBuilder;
        this.languageCode = languageCode;
        // A path still containing "${" is treated as if no dictionary was given.
        userDictionary = 
            userDictionaryFilePath != null && !userDictionaryFilePath.contains("${")
            ? new File(userDictionaryFilePath) : null;
        this.wordScores = new TreeMap<String, Integer>();
        this.parentScore = new Stack<Integer>();
        this.currentScore = 0;
        lastIndexedFile = null;
        // Starts below zero so the first indexFile call yields file index 0.
        fileIndex = -1;
        cumulatedScores = new TreeMap<String, String>();
        stemmer = null;
        if(indexStemming){
            // Stemming needs a non-null language code. Only en, de and fr get a stemmer, and case
            // is ignored here.
            if(languageCode.equalsIgnoreCase("en")){
                stemmer = new EnglishStemmer();
            } else if(languageCode.equalsIgnoreCase("de")){
                stemmer = new GermanStemmer();
            } else if(languageCode.equalsIgnoreCase("fr")){
                stemmer = new FrenchStemmer();
            } else {
                stemmer = null;
            }
        } 
    }
    
    /**
     * Get the score associated with an element
     * @param elementName The name of the element.
     * @return The score of the element.
     */
    public int getScore(String elementName) {
        int result = 0;
        if (this.scoreBuilder != null) {
          result = scoreBuilder.getScore("", elementName);
        }
        return result;
      }    
    
    /**
     * Start the calculation of a score for this current element. All nested elements
     * scores will be added to the
     * score of this element until the #endScore() method will be called
     * @param elementName The imbricated element name.
     * @return <code>true<code> if the element is indexed and <code>false</code> if the element is not indexed
     */
    public boolean startScore(String elementName) {
        int startScore = getScore(elementName);
        boolean isIndexed = true;
        // check the ignore mark
        if(startScore == Integer.MIN_VALUE) {
            isIndexed = false;
        }
        this.parentScore.push(startScore);
        this.currentScore += startScore;
        return isIndexed;
    }
    
    /**
     * Finish the score for the current element. All directly 
     * nested elements will add
     * their score to the current element until their corresponding
     * #endScore() method will be called.
     */
    public void endScore() {
        // Must be paired with a prior startScore. An unmatched call pops an empty stack and throws
        // EmptyStackException.
        int startScore = parentScore.pop();
        currentScore -= startScore;
    }
    
    /**
     * Tokenize the string and update the scores for the words from the string.
     * @param value The string.
     */
    public void updateAllScores(String value) {
      //normalize input string by replacing 2+ spaces with a single space
      value = value.replaceAll(" {2,}", " ");
      Analyzer analyzer = null;
      StringReader stringReader = new StringReader(value);
      CharArraySet stopwordSet = null;
      // Unlike the stemmer choice, these comparisons are case-sensitive. A null code falls through
      // to NonCJKAnalyzer.
      if ("zh".equals(languageCode)) {
        analyzer = new CJKAnalyzer(Version.LUCENE_40);
        stopwordSet = ((CJKAnalyzer) analyzer).getStopwordSet();          
      } else if ("ko".equals(languageCode)) {
        analyzer = new CJKAnalyzer(Version.LUCENE_40);
        stopwordSet = ((CJKAnalyzer) analyzer).getStopwordSet();
      } else if("ja".equals(languageCode)) {
        try {
            // Loaded by reflection so the Kuromoji jar is optional at runtime. If it is absent,
            // ClassNotFoundException switches to the CJK analyzer.
            Class<?> userDictionaryClass = Class.forName("org.apache.lucene.analysis.ja.dict.UserDictionary");
            Object userDictionaryFile = null;
            try {
                if (this.userDictionary != null) {
                    Constructor<?> userDictionaryConstructor = 
                            userDictionaryClass.getDeclaredConstructor(Reader.class);
                    BufferedReader userDictionaryReader = new BufferedReader(new FileReader(this.userDictionary));
                    try {
                        userDictionaryFile = userDictionaryConstructor.newInstance(userDictionaryReader);
                    } finally {
                        userDictionaryReader.close();
                    }
                }
                // Messages print only until userMessageDisplayed is set, so the log shows them
                // once per keeper rather than once per text.
                if(!userMessageDisplayed) {
                    if(userDictionaryFile == null) {
                        System.out.println("INFO: No Japanese user dictionary file was set by user.");
                    } else {
                        System.out.println("INFO: Using Japanese user dictionary file set by user: "+this.userDictionary.getPath());
                    }
                }
            } catch (FileNotFoundException e) {
                if(!userMessageDisplayed) {
                    System.out.println("WARNING: User dictionary file not found, indexing without any user dictionary: "+this.userDictionary.getPath());
                }
            } catch (IOException e) {
                if(!userMessageDisplayed) {
                    System.out.println("WARNING: Error loading the user dictionary file, indexing without any user dictionary: "+this.userDictionary.getPath());
                }
            }
            
            Class<?> japaneseAnalyzerClass = Class.forName("org.apache.lucene.analysis.ja.JapaneseAnalyzer");
            Class<?> japaneseTokenizerModeClass = Class.forName("org.apache.lucene.analysis.ja.JapaneseTokenizer$Mode");
            @SuppressWarnings("unchecked")
            Enum<?> modeEnumValue = Enum.valueOf((Class<Enum>) japaneseTokenizerModeClass, "SEARCH");
            // Expects the (Version, UserDictionary, Mode, CharArraySet, Set) constructor. If it is
            // absent, NoSuchMethodException leads to the CJK fallback.
            Constructor<?> japaneseAnalyzerConstructor = 
                    japaneseAnalyzerClass.getDeclaredConstructor(new Class[] {Version.class, userDictionaryClass, japaneseTokenizerModeClass, CharArraySet.class, Set.class});
            analyzer = (Analyzer)japaneseAnalyzerConstructor.newInstance(new Object[] {
                    Version.LUCENE_40, userDictionaryFile, modeEnumValue,
                    japaneseAnalyzerClass.getDeclaredMethod("getDefaultStopSet").invoke(null, (Object[])null),
                    japaneseAnalyzerClass.getDeclaredMethod("getDefaultStopTags").invoke(null, (Object[])null)});
            stopwordSet = (CharArraySet) japaneseAnalyzerClass.getDeclaredMethod("getDefaultStopSet")
                    .invoke(null, (Object[])null);
            if(!userMessageDisplayed) {
                System.out.println("INFO: Kuromoji analyzer detected and loaded, indexing WebHelp pages with Kuromoji analyzer.");
                userMessageDisplayed = true;
            }
        } catch (ClassNotFoundException e) {
            if(!userMessageDisplayed) {
                System.out.println("WARNING: Kuromoji analyzer not available for indexing Japanese pages, fallback to default CJK indexer.");
                System.out.println("INFO: You can enable indexing with the Kuromoji analyzer by adding it to directory:");
                System.out.println("INFO: OXYGEN_INSTALL_DIR/frameworks/dita/DITA-OT/plugins/com.valtevik.webhelp/lib");
                System.out.println("INFO: You can download the Kuromoji analyzer jar file from:");
                System.out.println("INFO: http://mvnrepository.com/artifact/org.apache.lucene/lucene-analyzers-kuromoji/4.0.0");
                userMessageDisplayed = true;
            }
            analyzer = new CJKAnalyzer(Version.LUCENE_40);
            stopwordSet = ((CJKAnalyzer) analyzer).getStopwordSet();
        } catch (IllegalArgumentException e) {
            if(!userMessageDisplayed) {
                System.out.println("WARNING: Could not create Kuromoji analyzer: "+e.getMessage());
                userMessageDisplayed = true;
            }
            analyzer = new CJKAnalyzer(Version.LUCENE_40);
            stopwordSet = ((CJKAnalyzer) analyzer).getStopwordSet();
        } catch (SecurityException e) {
            if(!userMessageDisplayed) {
                System.out.println("WARNING: Could not create Kuromoji analyzer: "+e.getMessage());
                userMessageDisplayed = true;
            }
            analyzer = new CJKAnalyzer(Version.LUCENE_40);
            stopwordSet = ((CJKAnalyzer) analyzer).getStopwordSet();
        } catch (InstantiationException e) {
            if(!userMessageDisplayed) {
                System.out.println("WARNING: Could not create Kuromoji analyzer: "+e.getMessage());
                userMessageDisplayed = true;
            }
            analyzer = new CJKAnalyzer(Version.LUCENE_40);
            stopwordSet = ((CJKAnalyzer) analyzer).getStopwordSet();
        } catch (IllegalAccessException e) {
            if(!userMessageDisplayed) {
                System.out.println("WARNING: Could not create Kuromoji analyzer: "+e.getMessage());
                userMessageDisplayed = true;
            }
            analyzer = new CJKAnalyzer(Version.LUCENE_40);
            stopwordSet = ((CJKAnalyzer) analyzer).getStopwordSet();
        } catch (InvocationTargetException e) {
            if(!userMessageDisplayed) {
                System.out.println("WARNING: Could not create Kuromoji analyzer: "+e.getMessage());
                userMessageDisplayed = true;
            }
            analyzer = new CJKAnalyzer(Version.LUCENE_40);
            stopwordSet = ((CJKAnalyzer) analyzer).getStopwordSet();
        } catch (NoSuchMethodException e) {
            if(!userMessageDisplayed) {
                System.out.println("WARNING: Could not create Kuromoji analyzer: "+e.getMessage());
                userMessageDisplayed = true;
            }
            analyzer = new CJKAnalyzer(Version.LUCENE_40);
            stopwordSet = ((CJKAnalyzer) analyzer).getStopwordSet();
        }
      } else {      
        analyzer = new NonCJKAnalyzer(languageCode);
        stopwordSet = ((NonCJKAnalyzer) analyzer).getStopwordSet();
      }
      // The stop word list is filled only on the first call, so the first analyzer used decides
      // its contents.
      fillStopWords(stopwordSet);
      TokenStream tokenStream = null;
      try {
          tokenStream = analyzer.tokenStream("indexer", stringReader);
          CharTermAttribute charTermAttribute = tokenStream.getAttribute(CharTermAttribute.class);
          tokenStream.reset();
          while(tokenStream.incrementToken()) {
              String word = charTermAttribute.toString();
              
              updateScore(word);
          }
      } catch (IOException e) {
          System.out.println("Error creating token stream for language: "+languageCode);
          e.printStackTrace();
      } finally {
          if(tokenStream != null) {
              try {
                // end() is called before close(), as the TokenStream contract requires. The
                // analyzer is closed too, so each call builds a fresh one.
                tokenStream.end();
                tokenStream.close();
                analyzer.close();  
              } catch (IOException e) {
                  System.out.println("Error closing token stream for language: "+languageCode);
                  e.printStackTrace();
              }
          }
      }
    }
    
    /**
     * Fill the stopWors array
     * @param stopwordSet Set of stop words.
     */
    private void fillStopWords(CharArraySet stopwordSet) {
      if(stopWords == null) {
        stopWords = new ArrayList<String>();
        for(Object charSequence : stopwordSet) {
            String stopWord = null;
            // CharArraySet entries iterate as char[], which String.valueOf(Object) would not turn
            // into the text.
            if(charSequence instanceof char[]) {
                stopWord = String.valueOf((char[])charSequence);
            } else {
                stopWord = String.valueOf(charSequence);
            }
            stopWords.add(stopWord);
        }
      }
    }

    /**
     * Add the word to the list of score words.
     * @param word The word.
     */
    private void updateScore(String word) {
      // The first occurrence of a word stores the current score as is, even when that score is 0.
      int localCurrentScore = this.currentScore;
      // Lower-casing before stemming makes case variants share one key.
      word = word.toLowerCase();
      String stem = word;
      if(stemmer != null) {
          stem = stemmer.doStem(word);
      }
      // update the score if the word already exists
      if(stem != null && this.wordScores.get(stem) != null) {
          // A repeated word adds the current nesting score, or 1 when that score is 0. With a
          // current score of 5, "Table" twice gives 5, then 10. With a score of 0 it gives 0, 1,
          // 2.
          localCurrentScore = 
            this.wordScores.get(stem) + (localCurrentScore == 0 ? 1 : localCurrentScore);
      }
      // Whitespace-only stems are never stored.
      if(stem.trim().length() > 0){
          this.wordScores.put(stem, localCurrentScore);
      }
    }

    /**
     * Get sorted map with the scores as string for every word from the appropriate map.
     * The format of the score for a word is the following: "indexOfHtmlFile1*score,indexOfHtm1lFile2*score;
     * 
     * @return Sorted map with the scores as string for every word
     */
    public TreeMap<String, String> getScores() {
        // Flushes the words of the current file into cumulatedScores. This also advances
        // fileIndex, so files indexed after this call get an index one higher.
        changeFile();
        TreeMap<String, String> scoresForTopics = new TreeMap<String, String>(); 
        // Returns a copy, so callers changing the map do not alter cumulatedScores.
        for(String word : cumulatedScores.keySet()) {
            scoresForTopics.put(word, cumulatedScores.get(word));
        }
        return scoresForTopics;
    }
    
    /**
     * Return a list of Stop words loaded from the 
     * language file.
     * @return A list of Stop words loaded from the 
     * language file.
     */
    public ArrayList<String> getStopWords(){
        return stopWords;
    }

    /**
     * Change the information regarding the current indexed file.
     * @param indexedFile New indexed file.
     */
    public void indexFile(File indexedFile) {
      // Only a file not equal to the last one flushes the scores. Indexing the same file again
      // keeps accumulating into its entries.
      if((this.lastIndexedFile != null
          && !this.lastIndexedFile.equals(indexedFile))
        || this.lastIndexedFile == null) {
        this.lastIndexedFile = indexedFile;
        changeFile();
      }       
    }
    
    /**
     * Called to change to a new file.
     */
    private void changeFile() {
        // fileIndex is -1 before the first file, so the first call only advances it to 0 and has
        // nothing to flush.
        if(fileIndex >= 0) {
            for(String word : wordScores.keySet()) {
                String previousContent = cumulatedScores.get(word);
                int score = wordScores.get(word);
                String newContent = null;
                if(previousContent != null) {
                    // Rebuilds the entry by stripping the leading quote and the trailing quote and
                    // semicolon, then appending the new pair. For example, "0*5"; with file 2 and
                    // score 3 becomes "0*5,2*3";.
                    newContent = "\"".concat(previousContent.substring(1, previousContent.length() - 2));
                    newContent = newContent.concat(",")
                        .concat(String.valueOf(fileIndex)).concat("*").concat(String.valueOf(score)).concat("\";");
                } else {
                    newContent = "\"".concat(String.valueOf(fileIndex)).concat("*").concat(String.valueOf(score)).concat("\";"); 
                }
                cumulatedScores.put(word, newContent);
            }
            // Cleared so the next file's scores start from nothing.
            wordScores.clear();
        }
        fileIndex++;
    }

    
}
