package ro.dalvetec.exml.workspace.references;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.exml.workspace.api.standalone.ditamap.TopicRefTargetInfoProvider;
import ro.dalvetec.exml.workspace.impl.support.TopicRefTargetInfoSource;

/**
 * Store the topic ref targets information providers.
 */
public class TopicRefTargetInfoRegistry implements TopicRefTargetInfoSource {

  /**
   * Providers registered against keys.
   */
  private Map<String, List<TopicRefTargetInfoProvider>> targetProvidersByKey = null;
  
  /**
   * Register a new topic target reference info provider for the given key.
   * 
   * @param key Key by which the provider will be requested.
   * @param targetInfoProvider provider for the given key.
   */
  public void addTargetInformationProvider(String key,
      TopicRefTargetInfoProvider targetInfoProvider) {
    // Created on first registration; until then lookups return null.
    if (targetProvidersByKey == null) {
      targetProvidersByKey = new HashMap<>();
    }
    List<TopicRefTargetInfoProvider> resolvers = targetProvidersByKey.get(key);
    if (resolvers == null) {
      resolvers = new ArrayList<>();
      targetProvidersByKey.put(key, resolvers);
    }
    // Providers for one key accumulate in registration order; duplicates are not filtered.
    resolvers.add(targetInfoProvider);
  }
  
  @Override
  public List<TopicRefTargetInfoProvider> getTargetInformationProviders(String key) {
    // The registry's own list is returned, not a copy; null means no provider for the key.
    List<TopicRefTargetInfoProvider> localProviders = 
        targetProvidersByKey == null ? null : targetProvidersByKey.get(key);
    return localProviders;
  }

}
