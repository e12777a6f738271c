package ro.dalvetec.exml.indexer.score;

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
import java.util.Iterator;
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
import ro.dalvetec.exml.stemmer.snowball.SnowballStemmer;
import ro.dalvetec.exml.stemmer.snowball.ext.EnglishStemmer;
import ro.dalvetec.exml.stemmer.snowball.ext.FrenchStemmer;
import ro.dalvetec.exml.stemmer.snowball.ext.GermanStemmer;

/**
 * Collects a score per word for each indexed file, weighting each word by the summed scores of its
 * enclosing elements. The scores are then serialized per word across all files.
 */
public class ScoreKeeper {
	
	private TreeMap<String,Integer> wordScores;
	private ArrayList<String> stopWords;
	private SnowballStemmer stemmer;	
	
	private ScoreResolver scoreBuilder;
	private Stack<Integer> parentScore;
	private int currentScore;
	private String languageCode;
	private File userDictionary;
		
	private Object lastIndexedFile;
	private int fileIndex;
	private TreeMap<String, String> cumulatedScores;
		
	/**
	 * The WebHelp indexing uses by default a word stemming algorithm
	 * for English, French and German languages. Other languages,
	 * including Chinese and Japanese do not use the stemming 
	 * algorithm for word indexing.
	 *  
	 * @param languageCode The language for stemming
	 * @param enableStemming If stemming is enabled
	 * @param scoreBuilder Holds custom score for the indexing terms
	 * @param userDictionaryPath The absolute path to the user dictionary
	 */
	public ScoreKeeper(String languageCode, boolean enableStemming, ScoreBuilder scoreBuilder, String userDictionaryPath){
		this.scoreBuilder=scoreBuilder;
		this.languageCode = languageCode;
		// A path still holding an unresolved "${" placeholder counts as no dictionary.
		if (userDictionaryPath != null && !userDictionaryPath.contains("${")) {
			userDictionary = new File(userDictionaryPath);
		} else {
			userDictionary = null;
		}
		
		wordScores=new TreeMap<String, Integer>();
		parentScore=new Stack<Integer>();
		currentScore=0;
		
		lastIndexedFile = null;
		fileIndex = -1;
		cumulatedScores = new TreeMap<String, String>();
		
		this.stemmer = null;
		// Only en, de and fr get a stemmer; languageCode must be non-null here when stemming is
		// enabled.
		if (enableStemming) {
			if (languageCode.equalsIgnoreCase("en")) {
				this.stemmer = new EnglishStemmer();
			} else if (languageCode.equalsIgnoreCase("de")) {
				this.stemmer = new GermanStemmer();
			} else if (languageCode.equalsIgnoreCase("fr")) {
				this.stemmer = new FrenchStemmer();
			} else {
				// Do not use a stemmer
				this.stemmer = null;
			}
		}
	}
	
	/**
	 * Returns 0 when no score builder was given.
	 */
	public int getScore(String element){
		int score=0;
		if(scoreBuilder !=null){
			score=scoreBuilder.getScore("", element);
		}
		return score;
	}
	
	/**
	 * Every call must be matched by one endScore call, which removes the same value again. Returns
	 * false for an ignored element so its content can be skipped.
	 */
	public boolean startScore(String element){
		int score=getScore(element);
		boolean include=true;
		if (score==Integer.MIN_VALUE) {
			include=false;
		}
		parentScore.push(score);
		// An ignored element adds Integer.MIN_VALUE; int addition wraps, so the subtraction in
		// endScore still restores the previous total exactly.
		currentScore+=score;
		return include;
	}
	
	public void endScore(){
		// Throws EmptyStackException if called more often than startScore.
		int score=parentScore.pop().intValue();
		currentScore-=score;
	}
	
	/**
	 * Extract the words from the text.
	 */
	@SuppressWarnings("deprecation")
  public void updateAllScores(String content){
	 	// Collapses runs of spaces into one before tokenizing.
	 	content=content.replaceAll(" {2,}", " ");
		StringReader reader = new StringReader(content);
	
		org.apache.lucene.analysis.Analyzer analyzer = null;
		CharArraySet stopWordSet = null;
		
		// Create the correct analyzer depending on language
		if ("zh".equals(languageCode) || "ko".equals(languageCode)) {
			analyzer = new CJKAnalyzer(Version.LUCENE_40);
			stopWordSet = ((CJKAnalyzer)analyzer).getStopwordSet();
		} else if ("ja".equals(languageCode)) {		  
		  // If the Japanese Kuromoji analyzer class exists then use it, otherwise use CJK analyzer.
		  // First try to load the Japanese Kuromoji tokenizer.
		  try {
		    // Check if the kuromoji analyzer is available.
		    Class<?> userDictionaryClass = Class.forName("org.apache.lucene.analysis.ja.dict.UserDictionary");
		    // Stays null when no dictionary is set or it fails to load; the analyzer is then built
		    // without one.
		    Object userDictionaryInstance = null;
		    try {
		      // Try to load the user dictionary 
	        if (userDictionary != null) {
	          Constructor<?> dictConstructor = userDictionaryClass.getDeclaredConstructor(Reader.class);
	          BufferedReader dictReader = new BufferedReader(new FileReader(userDictionary));
	          try {
	            userDictionaryInstance = dictConstructor.newInstance(dictReader);
	          } finally {
	            dictReader.close();
	          }
	        }
	        if (!userMessageDisplayed) {
	          if (userDictionaryInstance == null) {
	            System.out.println("INFO: No Japanese user dictionary file was set by user.");
	          } else {
	            System.out.println("INFO: Using Japanese user dictionary file set by user: " + userDictionary.getPath());
	          }
	        }
      } catch (FileNotFoundException e) {
        if (!userMessageDisplayed) {
          System.out.println("WARNING: User dictionary file not found, indexing without any user dictionary: " + userDictionary.getPath());
        }
      } catch (IOException e) {
        // An IO error occured, cannot load dictionary or other problem.
        if (!userMessageDisplayed) {
          System.out.println("WARNING: Error loading the user dictionary file, indexing without any user dictionary: " + userDictionary.getPath());
        }        
      }
          
		    // Create a Japanese analyzer
		    Class<?> jpAnalyzerClass = Class.forName("org.apache.lucene.analysis.ja.JapaneseAnalyzer");
		    // Construct JapaneseAnalyzer(Version matchVersion, UserDictionary userDict, JapaneseTokenizer.Mode mode, CharArraySet stopwords, Set<String> stoptags)
		    // with public static final Mode JapaneseTokenizer.Mode.SEARCH. Using SEARCH mode, the analyzer will produce a good search index.
		    Class<?> tokenizerModeClass = Class.forName("org.apache.lucene.analysis.ja.JapaneseTokenizer$Mode");
		    Object tokenizerModeInstance = Enum.valueOf((Class<Enum>)tokenizerModeClass, "SEARCH");
		    Constructor<?> jpAnalyzerConstructor = jpAnalyzerClass.getDeclaredConstructor(
		        Version.class, userDictionaryClass, tokenizerModeClass, CharArraySet.class, Set.class);
		    analyzer = (org.apache.lucene.analysis.Analyzer) jpAnalyzerConstructor.newInstance(
		        Version.LUCENE_40,
		        userDictionaryInstance,
		        tokenizerModeInstance,
		        jpAnalyzerClass.getDeclaredMethod("getDefaultStopSet").invoke(null, new Object[]{}),
		        jpAnalyzerClass.getDeclaredMethod("getDefaultStopTags").invoke(null, new Object[]{}));
		    // Retrieve the stopword list.
		    stopWordSet = (CharArraySet) jpAnalyzerClass.getDeclaredMethod("getDefaultStopSet").invoke(null, new Object[]{});
		    if (!userMessageDisplayed) {
          System.out.println("INFO: Kuromoji analyzer detected and loaded, indexing WebHelp pages with Kuromoji analyzer.");
          userMessageDisplayed = true;
        }
		  } catch (ClassNotFoundException e) {    
	      if(!userMessageDisplayed) {
	        // Kuromoji analyzer not found, fallback to CJK analyzer.
	        System.out.println("[OXYWH001W][WARN]: Kuromoji analyzer not available for indexing Japanese pages, fallback to default CJK indexer.");
	        System.out.println("[INFO]: You can enable indexing with the Kuromoji analyzer by adding it to directory:");
	        System.out.println("[INFO]: OXYGEN_INSTALL_DIR/frameworks/dita/DITA-OT/plugins/com.valtevik.webhelp/lib");
	        System.out.println("[INFO]: You can download the Kuromoji analyzer jar file from:");
	        System.out.println("[INFO]: http://mvnrepository.com/artifact/org.apache.lucene/lucene-analyzers-kuromoji/4.0.0");
	        userMessageDisplayed = true;
	      }
		    analyzer = new CJKAnalyzer(Version.LUCENE_40);
        stopWordSet = ((CJKAnalyzer)analyzer).getStopwordSet();
      } catch (IllegalArgumentException e) {
        if(!userMessageDisplayed) {
          System.out.println("WARNING: Could not create Kuromoji analyzer: " + e.getMessage());
          userMessageDisplayed = true;
        }
        analyzer = new CJKAnalyzer(Version.LUCENE_40);
        stopWordSet = ((CJKAnalyzer)analyzer).getStopwordSet();
      } catch (SecurityException e) {
        if(!userMessageDisplayed) {
          System.out.println("WARNING: Could not create Kuromoji analyzer: " + e.getMessage());
          userMessageDisplayed = true;
        }
        analyzer = new CJKAnalyzer(Version.LUCENE_40);
        stopWordSet = ((CJKAnalyzer)analyzer).getStopwordSet();
      } catch (InstantiationException e) {
        if(!userMessageDisplayed) {
          System.out.println("WARNING: Could not create Kuromoji analyzer: " + e.getMessage());
          userMessageDisplayed = true;
        }
        analyzer = new CJKAnalyzer(Version.LUCENE_40);
        stopWordSet = ((CJKAnalyzer)analyzer).getStopwordSet();
      } catch (IllegalAccessException e) {
        if(!userMessageDisplayed) {
          System.out.println("WARNING: Could not create Kuromoji analyzer: " + e.getMessage());
          userMessageDisplayed = true;
        }
        analyzer = new CJKAnalyzer(Version.LUCENE_40);
        stopWordSet = ((CJKAnalyzer)analyzer).getStopwordSet();
      } catch (InvocationTargetException e) {
        if(!userMessageDisplayed) {
          System.out.println("WARNING: Could not create Kuromoji analyzer: " + e.getMessage());
          userMessageDisplayed = true;
        }
        analyzer = new CJKAnalyzer(Version.LUCENE_40);
        stopWordSet = ((CJKAnalyzer)analyzer).getStopwordSet();
      } catch (NoSuchMethodException e) {
        if(!userMessageDisplayed) {
          System.out.println("WARNING: Could not create Kuromoji analyzer: " + e.getMessage());
          userMessageDisplayed = true;
        }
        analyzer = new CJKAnalyzer(Version.LUCENE_40);
        stopWordSet = ((CJKAnalyzer)analyzer).getStopwordSet();
      }
		} else {
		  analyzer = new NonCJKAnalyzer(languageCode);
		  stopWordSet = ((NonCJKAnalyzer)analyzer).getStopwordSet();
		}
		// Retrieve the stop words and add them to the list
		fillStopWords(stopWordSet);		
		
		TokenStream stream = null;
		try {
			stream =	analyzer.tokenStream("indexer", reader);
			CharTermAttribute termAtt = (CharTermAttribute)stream.getAttribute(CharTermAttribute.class);
			stream.reset();
			while(stream.incrementToken()){
				updateScore(termAtt.toString());
			}
		} catch (IOException e) {
			System.out.println("Error creating token stream for language: "+languageCode);
			e.printStackTrace();
		} finally {
			// A TokenStream must be ended before it is closed. A new analyzer is built on each
			// call, so it is closed here as well.
			if (stream != null) {
				try {
			    stream.end();
					stream.close();
					analyzer.close();
				} catch (IOException e) {
					System.out.println("Error closing token stream for language: "+languageCode);
					e.printStackTrace();
				}
			}
		}
	}

  /**
   * Flag to avoid multiple messages to the user.
   */
  private boolean userMessageDisplayed;

	/**
	 * Fills the stopword list for the current indexing language
	 * @param stopWordSet Stop word set. 
	 */
	private void fillStopWords(CharArraySet stopWordSet) {
    // Fills the list only once per instance, and later calls keep the first list. stopWordSet must
    // be non-null on that first call.
    if (stopWords == null) {
      stopWords = new ArrayList<String>();
      Iterator<?> it = stopWordSet.iterator();
      // Stop words set can contain char arrays or other objects
      while (it.hasNext()) {
        String stopWord = null;
        Object o = it.next();
        if (o instanceof char[]) {
          stopWord = String.valueOf((char[])o);
        } else {
          // Call regardless of type, hopefully it has a meaningful value...
          stopWord = String.valueOf(o);
        }
        
        stopWords.add(stopWord);
      }
		}
	}

	/**
	 * The first occurrence of a term stores the current nesting score, and each repeat adds that
	 * score, or 1 when it is 0. For example, inside elements summing to 3 the stored value goes 3,
	 * 6, 9; at score 0 it goes 0, 1, 2.
	 */
	private void updateScore(String element){
		int score=currentScore;
		String termText=element.toLowerCase();
		if(stemmer!=null){
			termText = stemmer.doStem(termText);
		}

		if(termText != null){
			if(wordScores.get(termText)!=null){
				int previousScore=wordScores.get(termText).intValue();
				score=previousScore+(score==0?1:score);
			}
		}
		// Blank terms are never stored.
		if (termText.trim().length() > 0) {
			wordScores.put(termText,score);
		}
	}
	
	/**
	 * Flushes the current file into the cumulated map and advances the file index, so call it once
	 * after the last file. Returns a copy of the map.
	 */
	public TreeMap<String,String> getScores() {
		// Flush the last data added to cumulated scores.
		changeFile();
		
		TreeMap<String, String> returnScores = new TreeMap<String, String>();
		Iterator<String> it = cumulatedScores.keySet().iterator();
		while(it.hasNext()){
			String str = it.next();
			returnScores.put(str, cumulatedScores.get(str));
		}
		
		return returnScores;
	}
	
	/**
	 * Null until updateAllScores has run once.
	 */
	public  ArrayList<String> getStopWords() {
		return stopWords;
	}
	
	/**
	 * Files are compared with equals. Indexing the same file again keeps adding to its scores,
	 * while returning to an earlier file gives it a new index.
	 */
	public void indexFile(File file) {
		
		// Check if the last indexed file is different from the new one.
		if ((lastIndexedFile != null && !lastIndexedFile.equals(file))
		    || lastIndexedFile == null) {
		  lastIndexedFile = file;
			changeFile();
		}
		
	}
	
	/**
	 * This method reads the word scores of the previous file
	 * and adds them to the final cumulated scores map.
	 * It is called when a new file is parsed or at the end of the indexing to 
	 * flush the last data added. 
	 */
	private void changeFile() {
		// Flush the scores map for the last indexed file.  
		if (fileIndex >= 0) {
			Iterator<String> it = wordScores.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String fromMap = cumulatedScores.get(key);
				int val = wordScores.get(key).intValue();
				// Sample value: "1*4"; -> Word appears in file 1 and has a score of 4.
				if (fromMap != null) {
					// Strips the leading quote and the trailing quote and semicolon, then appends
					// the new entry. For example, "\"0*4\";" plus file 2 with score 7 becomes
					// "\"0*4,2*7\";".
					String val1Temp = fromMap.substring(1, fromMap.length() - 2);
					String val2 = "\"" + val1Temp + "," + fileIndex + "*" + val + "\";";
					cumulatedScores.put(key, val2);
				} else {
					String val2 = "\"" + fileIndex + "*" + val + "\";";
					cumulatedScores.put(key, val2);
				}
			}
			
			// Clear the map from the previous file
			wordScores.clear();
		}
		
		// Starts at -1, so the first flush writes nothing and the first file gets index 0.
		fileIndex++;
		
	}
}
