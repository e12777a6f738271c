package ro.dalvetec.azcheck.ui.spellcontrol.dictionary;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Word list cache.
 *
 */
public class WordListCache {

  /**
   * Word lists are cached per language string on first use and are never evicted.
   */
  private HashMap<String, WordList> wordLists;

  /**
   * Every "%L%" in this path is replaced by the language to locate the word list file.
   */
  private String pathTemplate;

  private File primaryDir;

  private File secondaryDir;
  
  /**
   * File name tokens are split on either '-' or '_'.
   */
  private static final Pattern separatorPattern = Pattern.compile("-|_");
  /**
   * Logger for this class
   */
  private static final Logger log = LoggerFactory.getLogger(
  WordListCache.class.getName());
  
  /**
   * Constructor.
   */
  public WordListCache() {
    wordLists = new HashMap<String, WordList> (1);
  }
  
  /**
   * Constructor.
   * @param pathTemplate path template
   */
  public WordListCache(String pathTemplate) {
    this();
    this.pathTemplate = pathTemplate;
  }
  
  /**
   * Constructor.
   * @param primaryDir primary word list folder
   * @param secondaryDir secondary word list folder
   */
  public WordListCache(File primaryDir, File secondaryDir) {
    this();
    this.primaryDir = primaryDir;
    this.secondaryDir = secondaryDir;
  }
  
  /**
   * Get word list.
   * @param lang Language
   * @return the word list for the language.
   */
  private WordList getWordList(String lang) {
    // The list is cached even when loading fails, so a language whose file could not be read is
    // not retried.
    WordList wordList = wordLists.get(lang);
    if (wordList == null) {
      // This empty in-memory list is what stays cached when the template file cannot be read.
      wordList = new WordList();
      // The path template is used only when neither folder was given.
      if (primaryDir == null && secondaryDir == null) {
        try {
          // use the path template
          wordList = new WordList(resolveFile(lang));
        } catch (IOException e) {
          log.error("Unable to read the word list for: " +  lang + ". Using a non persistent word list.", e);
        }
      } else {
        File[] files = findWordListFiles(lang);
        if (files != null && files.length > 0) {
          for (int i = 0; i < files.length; i++) {
            try {
              // Matching files from both folders are merged into one list that has no file, so
              // words added in folder mode are never saved. A file that fails partway keeps the
              // words already read.
              wordList.loadFile(files[i]);
            } catch (IOException e) {
              log.debug(e.toString(), e);
            }
          }
        }
      }
      wordLists.put(lang, wordList);
    }
    return wordList;
  }

  /**
   * Resolve a word list file from the template.
   * @param lang Language
   * @return a file object.
   */
  private File resolveFile(String lang) {
    if (pathTemplate == null) {
      return null;
    } else {
      // The language is used as a regex replacement string, so a '$' or '\' in it is interpreted
      // rather than copied.
      return new File(pathTemplate.replaceAll("%L%", lang));
    }
  }
 
  /**
   * Find the specified lang word list files from the provided folders.
   * @param lang the language
   * @return the found spelling dictionary files
   */
  private File[] findWordListFiles(final String lang) {
    List fileList = new ArrayList();
    // A null language, or no folders, yields an empty array.
    if ((primaryDir != null || secondaryDir != null) && lang != null) {
      if (primaryDir != null) {
        File[] files = primaryDir.listFiles(new FileFilter() {
          // Match the file names
          @Override
          public boolean accept(File pathname) {
            return matchesFileName(lang, pathname);
          }});
        // listFiles() returns null for a missing or unreadable folder, so such a folder is
        // skipped.
        if (files != null) {
          Collections.addAll(fileList, files);
        }
      } 
      if (secondaryDir != null){
        File[] files = secondaryDir.listFiles(new FileFilter() {
          // Match the file names
          @Override
          public boolean accept(File pathname) {
            return matchesFileName(lang, pathname);
          }});
        if (files != null) {
          Collections.addAll(fileList, files);
        }
      }
    }
    return (File[]) fileList.toArray(new File[fileList.size()]);
  }

  /**
   * Returns true if the filename matches the dictionary's language.
   * @param lang the language
   * @param file the dictionary file
   * @return <code>true</code> if the file is a ".tdi" file whose - or _
   *  separated name tokens match the language tokens.
   */
  boolean matchesFileName(String lang, File file) {
    // The language is split only on '_', but file names are split on '-' or '_'. "en_US" accepts
    // "en-us.tdi" and "en.tdi" (a single token skips the second check). "en" accepts "en-GB.tdi".
    String[] langTokens = lang.split( "_");
    String shortLang = langTokens[0];
    String fileName = file.getName();
    if (log.isDebugEnabled()) {
      log.debug("LANG: {}", lang);
      log.debug("SHORT LANG: {}", shortLang);
      log.debug("FILENAME: {}", fileName);
    }
    boolean matches = false;
    // Match any Dictionary Index file name
    if (fileName.endsWith(".tdi")) {
      // remove extension
      String file_name = URLUtil.removeExtension( fileName);
      // split the file name into sub-tokens
      String[] fileTypeArr = separatorPattern.split( file_name);
      // if tokens match
      matches = langTokens[0].equalsIgnoreCase( fileTypeArr[0]);
      // if the lang is longer match its second token too
      if( langTokens.length > 1 && fileTypeArr.length > 1){
        String limitedLang = langTokens[1];
        String limitedPrefix = fileTypeArr[1];
        matches = matches && limitedLang.equalsIgnoreCase( limitedPrefix);
      }      
    }
    if (log.isDebugEnabled()) {
      log.debug("IS FILENAME ACCEPTED FOR LANGUAGE: {}", matches);
    }
    return matches;
  }
  
  /**
   * Get replacement.
   * @param lang Language
   * @param key Key
   * @return a string
   */
  public String getReplacement(String lang, String key) {
    return getWordList(lang).getReplacement(key);
  }
  
  /**
   * Suggest correct word.
   * @param lang Language
   * @param text Text
   * @param startOffset Start offset
   * @param wordLength Word length
   * @return a string
   */
  public String suggest(String lang, CharSequence text, int startOffset, int wordLength) {
    return getWordList(lang).suggest(text, startOffset, wordLength);
  }
  
  /**
   * Check if a word is known.
   * @param lang Language
   * @param text Text
   * @param startOffset Start offset
   * @param wordLength Word length
   * @param ignoreCase True to ignore case
   * @return true if word is known.
   */
  public boolean isKnownWord(String lang, CharSequence text, int startOffset, 
      int wordLength, boolean ignoreCase) {
    return getWordList(lang).isKnownWord(text, startOffset, wordLength, ignoreCase);
  }
  
  /**
   * Checks if the given word is a prefixed word.
   * @param lang source language
   * @param text source text
   * @param startOffset word start offset
   * @param wordLength word length
   * @param ignoreCase solve case sensitive issues
   * @return <code>true</code> if the given word is a prefixed word
   */
  public boolean isPrefixedWord(String lang, CharSequence text, int startOffset, 
      int wordLength, boolean ignoreCase) {
    return getWordList(lang).isPrefixedWord(text, startOffset, wordLength, ignoreCase);
  }
  
  /**
   * Add replacement.
   * @param lang Language
   * @param text Text
   * @param replacement Replacement
   */
  public void addReplacement(String lang, String text, String replacement) {
    getWordList(lang).addReplacement(text, replacement);
  }
  
  /**
   * Add auto-correction.
   * @param lang Language
   * @param wrongWord Wrong word
   * @param correctWord Correct word
   */
  public void addAutoCorrection(String lang, String wrongWord, String correctWord) {
    getWordList(lang).addAutoCorrection(wrongWord, correctWord);
  }
  
  /**
   * Add word.
   * @param lang the language
   * @param word word to add.
   */
  public void addWord(String lang, String word) {
    getWordList(lang).addWord(word);
  }
  
  /**
   * Save changes.
   * @throws IOException if a word list cannot be written
   */
  public void save() throws IOException {
    // If one list fails to save, the exception stops the loop, and the remaining languages are not
    // saved.
    for (String lang: wordLists.keySet()) {
      WordList wordList = wordLists.get(lang);
      wordList.save();
    }
  }
  
  /**
   * Reset cache. Clears all word lists.
   * @throws IOException declared for callers
   */
  public void reset() throws IOException {    
    // Clearing marks each list modified, so the next save() empties their backing files.
    for (String lang: wordLists.keySet()) {
      WordList wordList = wordLists.get(lang);
      wordList.clear();
    }
  }
}
