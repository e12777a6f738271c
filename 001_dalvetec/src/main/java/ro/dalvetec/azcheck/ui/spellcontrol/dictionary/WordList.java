package ro.dalvetec.azcheck.ui.spellcontrol.dictionary;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.spellcontrol.dictionary.distance.KeyboardProximity;
import ro.dalvetec.azcheck.ui.spellcontrol.dictionary.distance.KeyboardProximityProvider;
import ro.dalvetec.azcheck.ui.spellcontrol.dictionary.distance.KeyboardWeightedDistance;
import ro.dalvetec.azcheck.ui.spellcontrol.dictionary.distance.LevenshteinDistance;
import ro.dalvetec.azcheck.ui.spellcontrol.DictionaryUtil;

/**
 * The word list that is currently used
 */
class WordList{
  /**
   * Logger, shared with the word list cache
   */
  private static final Logger log = LoggerFactory.getLogger(
  WordListCache.class.getName());
  
  /**
   * The set with all words
   */
  private final TreeSet<String> words = new TreeSet<String>();
  /**
   * The set with the words that are stored with a '*' prefix
   */
  private final TreeSet<String> prefixedWords = new TreeSet<String>();
  
  /**
   * A table with replacement keywords
   */
  private HashMap<String,String> replacements = new HashMap<String, String>(0);
  /**
   * A table with automatically replaceable words
   */
  private HashMap<String,String> autoCorrections = new HashMap<String, String>(0);
  
  /**
   * The file associated with this word list, if any
   */
  private File file = null;
  
  /**
   * Specifying whether this word list has been modified or not
   */
  boolean modified = false;
  /**
   * Create a new word list connected with a file.
   * The file is loaded
   * @param file the file associated with the word list
   */
  WordList(File file) throws IOException{
    // The file is kept even when it does not exist yet, so the first save() creates it with the
    // words added since.
    this.file = file;
    loadFile(file);
  }
  
 /**
  * Loads the file content in a word list
  * @param file the file associated with the word list
  */
  protected void loadFile(File file) throws IOException{
    // A null file leaves the list empty. A missing file is not an error: the list starts empty and
    // is written on the first save.
    if (file != null) {
      // if file doesn't exists
      if (!file.exists()) {
        // exit
        return;
      }
      BufferedReader dictionaryBr = 
      	new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
      try
      { 
        String line = "";
        for( line = dictionaryBr.readLine(); line != null; line = dictionaryBr.readLine()) {
          // Lines are trimmed, so surrounding whitespace is never part of a word and blank lines
          // are skipped.
          line = line.trim();
          if( line.length() > 0){
            // A leading '*' is stripped here and written back by save(), so "*pre" is held as
            // "pre" in prefixedWords and is saved again as "*pre".
            if (line.startsWith("*")) {
              prefixedWords.add(line.substring(1));
            } else {
              words.add(line);
            }
          }
        }
      }
      finally
      {  
        // closes the opened streams
        try {
          dictionaryBr.close();
        } catch (IOException ioe) {
          log.debug("Exception while closing stream.", ioe);
        }
      }
      
    }
  }
  
  /**
   * Saves the dictionary to a file
   */
  void save() throws IOException{
    // Save the word list only when you need to
    if (modified) {
      if( file != null){    
        // Opening the stream truncates the file. Every word is rewritten, plain words first and
        // then prefixed ones.
        FileOutputStream fos = new FileOutputStream( file);
        try{
          Writer bufferedWriter=null;
          bufferedWriter =  new BufferedWriter( 
          new OutputStreamWriter( fos, "UTF-8"));
          writeWords( bufferedWriter, words, false);
          writeWords( bufferedWriter, prefixedWords, true);
          // Closing the writer flushes the buffered text before the underlying stream is closed in
          // the finally block.
          bufferedWriter.close();
        }finally{
          fos.close();
        }
      }
      // The flag is reset even without a file, so a list with no file drops its changes and later
      // saves do nothing.
      modified = false;
    }
  }
  
  /**
   * Clears the word list, erasing all words
   */
  void clear() {
    words.clear();
    prefixedWords.clear();
    replacements.clear();
    autoCorrections.clear();
    // Marking the list modified makes the next save() empty the backing file. Replacements and
    // auto-corrections are never written, only cleared.
    modified = true;
    return;
  }

  /**
   * Writes words into a writer
   * @param writer where to write the words
   * @param words the words
   * @param isPrefixedWords <code>true</code> to write a '*' before each word
   * @throws IOException if writing fails
   */
  private void writeWords(Writer writer, Set words, boolean isPrefixedWords) throws IOException{
    // The platform separator is used for writing. readLine() on load accepts any common line
    // ending.
    String LS = System.getProperty("line.separator");
    Iterator it = words.iterator();
    while (it.hasNext()) {
      String word = (String) it.next();
      if (isPrefixedWords) {
        writer.write('*');
      }
      writer.write( word);
      writer.write( LS);
    }
  }

  /**
   * This is an in-memory list with no file, so save() only resets the modified flag.
   */
  WordList() {
    super();
  }

  /**
   * <code>true</code> if the word from a text is known
   * @param text text where is the word
   * @param startOffset the start offset of the word in the text
   * @param wordLength the length of the word
   * @param ignoreCase <code>true</code> to ignore the case of the first
   * character
   * @return <code>true</code> if the word from text is known; otherwise
   * returns <code>false</code>.
   */
  boolean isKnownWord(
      CharSequence text, int startOffset, int wordLength, boolean ignoreCase) 
  {
    return matchesWord(text, startOffset, wordLength, ignoreCase, words);
  }

  /**
   * Returns <code>true</code> if the word at the given offset 
   * is found in the specified treeset.
   * @param text source text
   * @param startOffset word start offset
   * @param wordLength word length
   * @param ignoreCase <code>true</code> to also try the word with the case
   * of its first character toggled
   * @param set the words to search in
   * @return <code>true</code> if the word is found in the set
   */
  private boolean matchesWord(
      CharSequence text, int startOffset, int wordLength, boolean ignoreCase, TreeSet set) 
  {
    boolean result = false;
    // An empty set or a zero length returns false before the substring is taken, so charAt(0)
    // below never sees an empty word.
    if (set.size() > 0 && wordLength > 0) {
      // Copy the substring
      String word = DictionaryUtil.substringOf(text, startOffset, wordLength);
      // binary search
      result = set.contains(word);
      // Only the first character's case is toggled. "Paris" also matches "paris", but "PARIS"
      // matches only itself or "pARIS".
      if (! result && ignoreCase) {
        char firstChar = word.charAt(0);
        String altWord = null;
        if (Character.isUpperCase(firstChar)) {
          altWord = 
            Character.toLowerCase(firstChar) + word.substring(1);
        } else {
          altWord = 
            Character.toUpperCase(firstChar) + word.substring(1);
        }
        result = set.contains(altWord);
      }
    }
    return result;
  }

  /**
   * Checks if the given word is a prefixed word.
   * @param text source text
   * @param startOffset word start offset
   * @param wordLength word length
   * @param ignoreCase solve case sensitive issues
   * @return <code>true</code> if the given word is a prefixed word
   */
  public boolean isPrefixedWord(CharSequence text, int startOffset, int wordLength, boolean ignoreCase) {
    return matchesWord(text, startOffset, wordLength, ignoreCase, prefixedWords);
  }

  /**
   * Adds a word to the dictionary
   * @param word the word to add
   */
  void addWord(String word) {
    // add the word
    words.add(word);
    // The dictionary has been modified
    modified = true;
  }
  
  /**
   * Auto-corrections live in memory only. They do not set modified and are never saved.
   */
  void addAutoCorrection(String wrongWord, String correctWord) {
    autoCorrections.put(wrongWord, correctWord);
  }
  
  /**
   * Replacements are in memory only. They do not set modified and are never saved.
   */
  void addReplacement(String word, String replacement) {
    replacements.put(word, replacement);
  }
  
  /**
   * Returns the replacement keyword for a given keyword.
   * @param keyword the keyword to replace
   * @return the replacement, or <code>null</code> if there is none
   */
  String getReplacement(String keyword) {
    return replacements.get(keyword);
  }
  
  /**
   * Suggest a word
   * @param text the text where is the word
   * @param startOffset the start offset of the word in the text
   * @param wordLength the length of the word
   * @return the suggestion found
   */
  String suggest(CharSequence text, int startOffset, int wordLength)
  {
    // The proposed word
    String correctWord = null; 
    // The current checked word 
    String currentWord = DictionaryUtil.substringOf(text, startOffset, wordLength);
    // if there are any autocorrections in this group
    if (autoCorrections.size() > 0) {
      // An exact auto-correction match wins, and the dictionary scan is skipped.
      correctWord = autoCorrections.get(currentWord);
    }
    // if not found - use dictionary 
    if (correctWord == null && (words != null) && !words.isEmpty()) {
      KeyboardProximity keyboard = KeyboardProximityProvider.getInstance();
      int min = Integer.MAX_VALUE;
      // A word is skipped when the longer length divided by the shorter exceeds 1.5. For a
      // 4-letter input, lengths 3 to 6 pass (6/4 = 1.5), while 2 and 7 are rejected.
      float maxLengthDiff = 1.5F;
      Iterator iter = words.iterator();
      while(iter.hasNext()) {
        String word = (String) iter.next();
        // Ignore proposed words with zero length or when the input word has zero
        // length
        if(word.length() == 0 || currentWord.length() == 0) continue;
        // strings that don't differ too much in length
        float lengthDiff = ((float) Math.max(currentWord.length(), word.length())) / 
            Math.min(currentWord.length(), word.length());
        if(lengthDiff > maxLengthDiff) {
          // ignore these strings
          continue;
        }
        // compute distance limit 
        int limit = 
          (int)(((float)Math.max(currentWord.length(), word.length())) / 3f + 1.0f );
        // compute edit distance
        int dis = 
          LevenshteinDistance.boundedDistance(currentWord, word, limit);
        // The plain edit distance must stay below the limit. With a limit of 3, at most 2 edits
        // are accepted.
        if (dis >= limit) {
          // nothing was found
          continue;
        }
        // With a known layout, candidates are ranked by the weighted distance instead. It may
        // return the limit or limit + 1, and those still compete with min.
        if (keyboard != null) {
          // refine edit distance
          dis = KeyboardWeightedDistance.weightedDistance(currentWord, word, keyboard, limit);
        }
        // The comparison is strict, so on a tie the alphabetically earlier word, seen first in the
        // TreeSet, is kept.
        if(dis < min) {
          min = dis;
          correctWord = word;
        }
      }
    }
    // Null when no auto-correction exists and no word falls within the limits.
    return correctWord;
  }
}
