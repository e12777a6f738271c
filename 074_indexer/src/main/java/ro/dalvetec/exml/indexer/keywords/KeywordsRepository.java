package ro.dalvetec.exml.indexer.keywords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Each distinct phrase, compared case-insensitively after whitespace normalization, gets an ID
 * "p0", "p1", ... and a list of indexes into the keyword list.
 */
public class KeywordsRepository implements IKeywordsRepository {
  
  public static class KeywordInfo {
    public String word;
    public Set<String> phraseIDs;
    public KeywordInfo(String word) {
      this.word = word;
      phraseIDs = new LinkedHashSet<String>();
    }
    public void addPhraseID(String phID){
      phraseIDs.add(phID);
    }
  }
  
  /**
   * phrasesMap stores indexes into this list, so entries must only be appended, never removed or
   * reordered.
   */
  private final List<KeywordInfo> keywordsInfos = new ArrayList<KeywordInfo>();
  private final HashMap<String, List<Integer>> phrasesMap = new HashMap<String, List<Integer>>();
  private int phraseCount = 0;
  /**
   * Lower-cased phrases already registered; duplicates differing only in case or spacing are
   * skipped.
   */
  private final TreeSet<String> allPhrases = new TreeSet<String>();
  
  private boolean enableRepository = true;

  /**
   * 
   * Add a phrase to the keywords repository.
   * 
   */
  public void addKeyword(String keyword) {
    registerKeyword(keyword);    
  }
  
  /**
   * This method adds a phrase to the repo. If phrase exists will do nothing.
   * If it does not exists it will add it, breaking it into individual keywords.
   *  
   * @param keyword
   */
  private void registerKeyword(String keyword){
    if(enableRepository){
      String phraseNormalized = normalizeString(keyword);
      String phraseLowerCase = phraseNormalized.toLowerCase();
      // Empty or whitespace-only input registers nothing and uses up no phrase ID.
      if(phraseNormalized.length() > 0 &&  !allPhrases.contains(phraseLowerCase)){
        String phID = "p"+phraseCount;
        phraseCount++;
        allPhrases.add(phraseLowerCase);
        List<Integer> phraseWordIds = new ArrayList<Integer>();
        // Example on an empty repository: "Java  Java api" gives words Java, Java, api and word
        // indexes [0, 0, 1]; phraseIDs is a set, so keyword 0 records the phrase ID once.
        String[] words = phraseNormalized.split("(\\s)+");
        for(int i = 0; i < words.length; i++){
          String w = words[i];
          int wid = -1;
          // Linear, case-insensitive search; the stored word keeps the casing of its first
          // occurrence.
          for(int j = 0; j < keywordsInfos.size(); j++){
            KeywordInfo wi = keywordsInfos.get(j);
            if(wi.word.equalsIgnoreCase(w)){
              //has this keyword already
              wid = j;
              wi.phraseIDs.add(phID);
              phraseWordIds.add(j);
              break;
            }
          }
          if(wid == -1){
            KeywordInfo wi = new KeywordInfo(w);
            wi.addPhraseID(phID);
            keywordsInfos.add(wi);
            phraseWordIds.add(keywordsInfos.size()-1);
          }
        }
        phrasesMap.put(phID, phraseWordIds);
      }
    }
  }
  /*
   * (non-Javadoc)
   * @see ro.dalvetec.exml.indexer.keywords.IKeywordsRepository#getKeywords()
   */
  public List<KeywordInfo> getKeywords() {
    // Returns the live list; changing it invalidates the indexes held in the phrase map.
    return keywordsInfos;
  }
  /*
   * (non-Javadoc)
   * @see ro.dalvetec.exml.indexer.keywords.IKeywordsRepository#getPhraseMap()
   */
  public Map<String, List<Integer>> getPhraseMap(){
    return phrasesMap;
  }
  /*
   * (non-Javadoc)
   * @see ro.dalvetec.exml.indexer.keywords.IKeywordsRepository#addTopicTitle(java.lang.String)
   */
  public void addTopicTitle(String title) {
    registerKeyword(title);
  }
  /**
   * Trims a string and collapses each run of whitespace to a single whitespace character.
   * 
   * @param toNormalize
   *          String to normalize.
   * 
   * @return Normalized form.
   */
  private String normalizeString(String toNormalize){
    // Keeps the first whitespace character of each run as it is, so "a\t  b" becomes "a\tb"; tabs
    // are not turned into spaces.
    StringBuilder sb = new StringBuilder();
    toNormalize = toNormalize.trim();
    boolean firstWh = true;
    for(int i=0; i< toNormalize.length(); i++){
      char charAt = toNormalize.charAt(i);
      if(Character.isWhitespace(charAt)){
        if(firstWh){
          sb.append(charAt);
          firstWh = false;
        }
      }
      else{
        sb.append(charAt);
        firstWh = true;
      }
    }
    return sb.toString();
  }
  /*
   * (non-Javadoc)
   * @see ro.dalvetec.exml.indexer.keywords.IKeywordsRepository#setEnableRepository(boolean)
   */
  public void setEnableRepository(boolean enableRepository) {
    // While disabled, added phrases and titles are dropped, not queued for later.
    this.enableRepository = enableRepository;
  }

}
