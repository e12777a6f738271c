package ro.dalvetec.exml.workspace.impl.support;

import java.util.List;
import ro.dalvetec.exml.workspace.api.standalone.ditamap.TopicRefTargetInfoProvider;

/**
 * The topic ref target info source.
 */
public interface TopicRefTargetInfoSource {
  /**
   * Get target information providers.
   * @param key The key.
   * @return The target information providers.
   */
  List<TopicRefTargetInfoProvider> getTargetInformationProviders(String key);
}
