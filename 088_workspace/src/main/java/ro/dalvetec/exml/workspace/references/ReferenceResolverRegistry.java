package ro.dalvetec.exml.workspace.references;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.basic.util.RelativeReferenceResolversProvider;
import ro.dalvetec.exml.workspace.api.standalone.InputURLChooserCustomizer;
import ro.dalvetec.exml.workspace.api.standalone.ReferencesCustomizer;
import ro.dalvetec.exml.workspace.api.util.RelativeReferenceResolver;
import ro.dalvetec.exml.workspace.impl.support.InputURLChooserCustomizerChain;
import ro.dalvetec.exml.workspace.impl.support.ReferencesCustomizerSupport;

/**
 * Holder for all relative reference resolvers provided by plugins and
 * customizers for the URL chooser provided by plugins.
 */
public class ReferenceResolverRegistry implements 
    ReferencesCustomizer, RelativeReferenceResolversProvider, ReferencesCustomizerSupport {

  /**
   * Resolvers registered against keys.
   */
  private Map<String, List<RelativeReferenceResolver>> resolversByKey = null;

  /**
   * URL chooser customizers.
   */
  private List<InputURLChooserCustomizer> urlChooserCustomizers = new ArrayList<InputURLChooserCustomizer>();
  
  /**
   * Register a new RelativeReferenceResolver for the given key.
   * 
   * @param key Key by which the resolver will be requested.
   * @param resolver resolver for the given key.
   */
  @Override
  public void addRelativeReferencesResolver(String key,
      RelativeReferenceResolver resolver) {
    // Created on first registration; before that every lookup returns null.
    if (resolversByKey == null) {
      resolversByKey = new HashMap<>();
    }
    List<RelativeReferenceResolver> resolvers = resolversByKey.get(key);
    if (resolvers == null) {
      resolvers = new ArrayList<>();
      resolversByKey.put(key, resolvers);
    }
    // Several resolvers may share a key; they are kept in registration order, and the same
    // resolver added twice appears twice.
    resolvers.add(resolver);
  }
  
  /**
   * Returns the registry's own list, not a copy, or null when nothing is registered for the key.
   */
  public List<RelativeReferenceResolver> getRelativeReferenceResolvers(String key) {
    List<RelativeReferenceResolver> localResolvers = 
        resolversByKey == null ? null : resolversByKey.get(key);
    return localResolvers;
  }

  @Override
  public void addInputURLChooserCustomizer(InputURLChooserCustomizer customizer) {
    // No null or duplicate check is made.
    urlChooserCustomizers.add(customizer);
  }
  
  @Override
  public InputURLChooserCustomizer getUrlChooserCustomizer() {
    // A new chain is built on each call over all customizers in registration order; with none
    // registered, a chain over an empty list is still returned.
    return urlChooserCustomizers != null ? new InputURLChooserCustomizerChain(urlChooserCustomizers) : null;
  }
}
