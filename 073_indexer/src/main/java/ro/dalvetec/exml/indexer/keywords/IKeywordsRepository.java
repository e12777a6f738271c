package ro.dalvetec.exml.indexer.keywords;

import java.util.List;
import java.util.Map;

/**
 * Interface for words repository.
 */
public interface IKeywordsRepository {
  
  /**
   * KeywordsRepository handles titles and keywords the same way, so a title equal to an earlier
   * keyword, ignoring case, is dropped as a duplicate.
   */
  void addTopicTitle(String title);
  
  void addKeyword(String keyword);
  
  /**
   * Each KeywordInfo's position in this list is the word index used in getPhraseMap.
   */
  List<KeywordsRepository.KeywordInfo> getKeywords();
  
  /**
   * Get mapping between phrase IDs and phrase content (an array of word indices).
   * @return Mapping between phrase IDs and an array of word indices within the phrase.
   */
  Map<String, List<Integer>> getPhraseMap();

  /**
   * Enable/disable repository
   * @param enableRepository
   */
  void setEnableRepository(boolean enableRepository);

  /**
   * Set the language code used by indexer to tokenize the documentation titles for search autocomplete.
   * 
   * @param languageCode The language code.
   */
  void setLanguageCode(String languageCode);
  
  /**
   * Set the file path for Japanese user dictionary to be used to tokenize the content
   * @param userDictionaryPath
   */
  void setUserDictionary(String userDictionaryPath);

}
