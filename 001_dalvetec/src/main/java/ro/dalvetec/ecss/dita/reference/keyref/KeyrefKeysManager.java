package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.KeysManagerBase;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * The keys of the current context map (see {@link KeyRefContext}): each call asks the current key
 * resolver, so the answers follow the map the user works in. Without a context there are no keys.
 */
public class KeyrefKeysManager implements KeysManagerBase {

  /**
   * @return The current key resolver, or <code>null</code>.
   */
  private static KeyScopeProvider resolver() {
    return KeyRefContext.getResolver();
  }

  /**
   * @return The URL of the current context map, or <code>null</code>.
   */
  public URL getUrl() {
    KeyScopeProvider resolver = resolver();
    return resolver != null ? resolver.getContextMapURL() : null;
  }

  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(URL mapURL) {
    KeyScopeProvider resolver = resolver();
    return resolver != null ? resolver.getKeys(mapURL) : null;
  }

  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL mapURL) {
    KeyScopeProvider resolver = resolver();
    return resolver != null ? resolver.getEnumerationDefs(mapURL) : null;
  }

  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL mapURL) {
    KeyScopeProvider resolver = resolver();
    return resolver != null ? resolver.getURLKeyScopeContexts(mapURL) : null;
  }

  @Override
  public KeyInfo getKeyDefinitionForTarget(URL mapURL, URL targetURL) {
    KeyScopeProvider resolver = resolver();
    return resolver != null ? resolver.getKeyDefinitionForTarget(mapURL, targetURL) : null;
  }

  @Override
  public KeyInfo getKeyDefinitionForKeyName(URL mapURL, String keyName) {
    KeyScopeProvider resolver = resolver();
    return resolver != null ? resolver.getKeyDefinitionForKeyName(mapURL, keyName) : null;
  }

  @Override
  public LinkedHashMap<URL, URL> getCopyToMapping(URL baseURL) {
    KeyScopeProvider resolver = resolver();
    return resolver != null ? resolver.getCopyToMapping(baseURL) : null;
  }

  @Override
  public List<RelLink> getReltableRelationships(URL baseURL) {
    KeyScopeProvider resolver = resolver();
    return resolver != null ? resolver.getReltableRelationships(baseURL) : null;
  }
}
