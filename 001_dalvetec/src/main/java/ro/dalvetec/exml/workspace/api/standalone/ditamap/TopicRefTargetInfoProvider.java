package ro.dalvetec.exml.workspace.api.standalone.ditamap;

import java.util.Map;

/**
 * The topic ref target info provider.
 */
public interface TopicRefTargetInfoProvider {
  /**
   * Clear cache.
   */
  void clearCache();

  /**
   * Compute topic ref target info.
   * @param resources The resources.
   */
  void computeTopicRefTargetInfo(Map<TopicRefInfo,TopicRefTargetInfo> resources);
}
