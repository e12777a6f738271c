package ro.dalvetec.exml.indexer.score;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;
import java.util.TreeMap;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.ja.JapaneseAnalyzer;
import org.apache.lucene.analysis.ja.JapaneseTokenizer;
import org.apache.lucene.analysis.ja.dict.UserDictionary;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.util.Version;

import ro.dalvetec.exml.indexer.NonCJKAnalyzer;
import ro.dalvetec.exml.indexer.stem.SnowballStemmer;
import ro.dalvetec.exml.indexer.stem.Stemmer;
import ro.dalvetec.exml.indexer.stem.StemmerLanguageNotSupportedException;

/**
 * This class keeps information about words from a xml document and their scores.
 */
public class ScoreKeeper{
    /**
     * The collection with contorbutions of scores and words
     */
    private TreeMap<String, Integer> wordScores;

    /**
     * List with words to be considered stop words
     */
    private ArrayList<String> stopWords;

    /**
     * The stemmer applied to the words, or <code>null</code> if stemming is disabled
     */
    private Stemmer stemmer;

    /**
     * The utility to get scores for regions
     */
    private ScoreResolver scoreBuilder;

    /**
     * The scores for each element on the current node structure branch
     */
    private Stack<Integer> parentScore;

    /**
     * The current computed score
     */
    private int currentScore;

    /**
     * The language code of the content to be indexed
     */
    private String languageCode;

    /**
     * The user dictionary file for Japanese indexing.
     */
    private File userDictionary;

    /**
     * The current xhtml file read from the indexed directory
     */
    private Object lastIndexedFile;

    /**
     * The current xhtml file index
     */
    private int fileIndex;

    /**
     * Stores the text from analyzed xhtml file represented by words and list of occurrences
     */
    private TreeMap<String, String> cumulatedScores;

    /**
     * If true a user message for the Japanese user dictionary file was already displayed 
     */
    private boolean userMessageDisplayed;

    /**
     * Initialize the data structures needed by the keeper
     * @param languageCode The code identifying the language used for the analysis.
     * @param stem <code>true</code> if stemming should be used, <code>false</code> otherwise.
     * @param scoreBuilder The utility to get scores for regions.
     * @param userDictionary The user dictionary file for Japanese indexing, or <code>null</code> for default dictionary.
     */
    public ScoreKeeper(String languageCode, boolean stem, ScoreBuilder scoreBuilder, String userDictionary) {
        this.scoreBuilder = scoreBuilder;
        this.languageCode = languageCode;
        // A path still containing "${" counts as unset, so the default dictionary is used.
        this.userDictionary = userDictionary != null && ! userDictionary.contains("${") ? new File(userDictionary) : null;
        wordScores = new TreeMap<String, Integer>();
        parentScore = new Stack<Integer>();
        currentScore = 0;
        lastIndexedFile = null;
        // -1 means no file started yet; the first indexFile moves it to 0 without flushing
        // anything.
        fileIndex = -1;
        cumulatedScores = new TreeMap<String, String>();
        stemmer = null;
        if (stem) {
            try {
                stemmer = new SnowballStemmer(languageCode);
            } catch (StemmerLanguageNotSupportedException e) {
                System.out.println("WARNING: Stemmer is disabled, cannot find stemmer for language: " + languageCode);
            }
        }
    }

    /**
     * Get the associated score for an element and its classes
     * @param elementWClass
     * @return the score value
     */
    public int getScore(String elementWClass) {
        int toReturn = 0;
        if(scoreBuilder != null) {
            toReturn =scoreBuilder.getScore("", elementWClass);
        }

        return toReturn;
    }

    /**
     * Calculate and add the score for a new region of 
     * a xhtml file
     * @param elementWClass
     * @return <code>false</code> if the region should be ignored
     */
    public boolean startScore(String elementWClass) {
        int score = getScore(elementWClass);
        boolean toReturn = true;
        if(score == Integer.MIN_VALUE) {
            toReturn = false;
        }
        // Pushed even for ignored regions so endScore pops the same value; every startScore needs
        // exactly one endScore.
        parentScore.push(score);
        // currentScore is the sum of the stack, e.g. body 1 and h1 5 give 6 for heading words;
        // adding Integer.MIN_VALUE wraps, and endScore's subtraction restores the sum exactly.
        currentScore += score;
        return toReturn;
    }

    /**
     * Update the stack for an when exiting a region 
     * of the xhtml file
     */
    public void endScore() {
        int lastScore = parentScore.pop().intValue();
        currentScore -= lastScore;
    }

    /**
     * Update the map with scores and words with new data
     * @param textToIndex text fragment to compute scores for
     */
    public void updateAllScores(String textToIndex) {
        // Only runs of spaces collapse, other whitespace is left to the analyzer.
        String txt = textToIndex.replaceAll(" {2,}", " ");
        Reader reader = new StringReader(txt);
        Analyzer analyzer = null;
        CharArraySet stopWordsSet = null;

        // A new analyzer is built on every call and closed at the end of it.
        if ("zh".equals(languageCode) || "ko".equals(languageCode)) {
            // The CJK analyzer is used for Chinese and Korean languages.
            analyzer = new CJKAnalyzer(Version.LUCENE_47);
            stopWordsSet = ((CJKAnalyzer) analyzer).getStopwordSet();
        } else if ("ja".equals(languageCode)) {
            try {
                UserDictionary userDict =  null;
                try {
                    if (userDictionary != null) {
                        BufferedReader dictReader = new BufferedReader(new FileReader(userDictionary));
                        try {
                            userDict = new UserDictionary(dictReader);
                        } finally {
                            dictReader.close();
                        }
                    }
                    if (!userMessageDisplayed) {
                        if (userDict == null) {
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
                    if (!userMessageDisplayed) {
                        System.out.println("WARNING: User dictionary file cannot be loaded because: " + e.getMessage());
                        System.out.println("WARNING: Indexing without any user dictionary: " + userDictionary.getPath());
                    }
                }
                // If the user dictionary failed to load, userDict is still null and the default
                // dictionary applies.
                analyzer = new JapaneseAnalyzer(Version.LUCENE_47, userDict, JapaneseTokenizer.Mode.SEARCH, JapaneseAnalyzer.getDefaultStopSet(), JapaneseAnalyzer.getDefaultStopTags());
                stopWordsSet = JapaneseAnalyzer.getDefaultStopSet();
                // The flag is set only after the first attempt, so dictionary and analyzer
                // messages print once per keeper.
                if (!userMessageDisplayed) {
                    System.out.println("INFO: Kuromoji analyzer detected and loaded, indexing WebHelp pages with Kuromoji analyzer.");
                    userMessageDisplayed = true;
                }
            } catch (IllegalArgumentException e) {
                if (!userMessageDisplayed) {
                    System.out.println("WARNING: Could not create Kuromoji analyzer: " + e.getMessage());
                    userMessageDisplayed = true;
                }
                // Japanese falls back to the CJK analyzer when Kuromoji cannot be created.
                analyzer = new CJKAnalyzer(Version.LUCENE_47);
                stopWordsSet = ((CJKAnalyzer) analyzer).getStopwordSet();
            } catch (SecurityException e) {
                if (!userMessageDisplayed) {
                    System.out.println("WARNING: Could not create Kuromoji analyzer: " + e.getMessage());
                    userMessageDisplayed = true;
                }
                analyzer = new CJKAnalyzer(Version.LUCENE_47);
                stopWordsSet = ((CJKAnalyzer) analyzer).getStopwordSet();
            }
        } else {
            analyzer = new NonCJKAnalyzer(languageCode);
            stopWordsSet = ((NonCJKAnalyzer) analyzer).getStopwordSet();
        }

        // Stop words are filled only on the first call, from that call's analyzer.
        fillStopWords(stopWordsSet);

        TokenStream stream = null;
        try {
            stream = analyzer.tokenStream("indexer", reader);
            CharTermAttribute termAtt = stream.addAttribute(CharTermAttribute.class);
            // A TokenStream must be reset before incrementToken, and end comes before close.
            stream.reset();
            String term;
            while (stream.incrementToken()) {
                term = termAtt.toString();
                updateScore(term);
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
    }

    /**
     * Get the stop words for a given language
     * @param stopWordsSet The stop word set.
     */
    private void fillStopWords(CharArraySet stopWordsSet) {
        if(stopWords == null){
            stopWords = new ArrayList<String>();
            Iterator<Object> iterator = stopWordsSet.iterator();
            while (iterator.hasNext()) {
                Object nextItem = iterator.next();
                String nextStopWord = null;
                // CharArraySet entries come back as char[], which String.valueOf on an Object
                // would not turn into the word text.
                if (nextItem instanceof char[]) {
                    nextStopWord = String.valueOf((char[]) nextItem);
                } else {
                    nextStopWord = String.valueOf(nextItem);
                }
                stopWords.add(nextStopWord);
            }
        }
    }

    /**
     * Update the score for the specified word in the internal collection of scores
     * @param word
     */
    private void updateScore(String word){
        int newScore = currentScore;
        // Lowercasing happens before stemming, so keys are lowercase stems.
        String toBeUpdated = word.toLowerCase();
        String stemWord = toBeUpdated;
        if (stemmer != null) {
            stemWord = stemmer.stem(toBeUpdated);
        }
        int oldScore = 0;
        
        // The first occurrence in a file stores the current score unchanged; each later one adds
        // it, counting a zero score as 1, e.g. scores 0, 0, 3 give 0, 1, 4.
        if (stemWord != null && wordScores.get(stemWord) != null) {
            oldScore = wordScores.get(stemWord).intValue();
            newScore = oldScore + (newScore == 0 ? 1 : newScore);
        }

        // Blank terms are not recorded.
        if (stemWord.trim().length() > 0) {
            wordScores.put(stemWord, newScore);
        }
    }

    /**
     * Get the current map with words and scores
     * @return the map with words and scores
     */
    public TreeMap<String, String> getScores() {
        // update the collection of scors for the last indexed xhtml file
        changeFile();
        // The caller gets its own map, so later indexing does not change it.
        TreeMap<String, String> toReturn = new TreeMap<String, String>();
        Iterator<String> keys = cumulatedScores.keySet().iterator();

        while (keys.hasNext()) {
            String word = keys.next();
            toReturn.put(word, cumulatedScores.get(word));
        }

        return toReturn;
    }

    /**
     * Return the stop words loaded by the keeper.
     */
    public ArrayList<String> getStopWords() {
        return stopWords;
    }

    /**
     * Update the cumulated scores and words with 
     * data collected form the last indexed xhtml file
     * @param  file The file that starts being indexed 
     */
    public void indexFile(File file) {
        // Only a different file, by equals, starts a new index; repeated calls for the same file
        // keep adding to it.
        if((lastIndexedFile != null && (!lastIndexedFile.equals(file))) || lastIndexedFile == null){
            lastIndexedFile = file;
            changeFile();
        }
    }

    private void changeFile() {
        if (fileIndex >= 0) { // nothing collected before the first file
            Iterator<String> collectedWordsIterator = wordScores.keySet().iterator();
            while (collectedWordsIterator.hasNext()) {
                String word = collectedWordsIterator.next();
                String allScores = cumulatedScores.get(word);
                // Values look like "\"0*5,2*1\";", meaning score 5 in file 0 and score 1 in file
                // 2.
                int score = wordScores.get(word).intValue();
                // Appending strips the leading quote and the trailing two characters, then closes
                // again, e.g. "\"0*5\";" becomes "\"0*5,1*2\";".
                if (allScores != null) {
                    // there are previous data. Remove the ';' and the '"'.
                    allScores = "\"".concat(allScores.substring(1, allScores.length() - 2))
                    .concat(",")
                    .concat(String.valueOf(fileIndex))
                    .concat("*")
                    .concat(String.valueOf(score))
                    .concat("\";");
                } else {
                    // this is the first entry
                    allScores = "\"".concat(String.valueOf(fileIndex)).concat("*").concat(String.valueOf(score)).concat("\";");
                }
                cumulatedScores.put(word, allScores);
            }
            // Cleared so the next file starts with empty word scores.
            wordScores.clear();
        }

        // Incremented even when nothing was flushed, so files are numbered from 0, and each
        // getScores call also advances it.
        fileIndex++;	
    }
}
