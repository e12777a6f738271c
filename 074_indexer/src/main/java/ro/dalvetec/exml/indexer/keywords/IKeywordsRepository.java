/*
 * Contract for collecting phrases and topic titles as shared keywords indexed by phrase id, with a
 * switch turning collection off.
 */
package ro.dalvetec.exml.indexer.keywords;

import java.util.List;
import java.util.Map;

public interface IKeywordsRepository {
  public void addKeyword(String toAdd);
  public List<KeywordsRepository.KeywordInfo> getKeywords();
  public Map<String, List<Integer>> getPhraseMap();
  public void addTopicTitle(String title);
  //enable / disable keyword processing
  public void setEnableRepository(boolean enableRepo);
}
