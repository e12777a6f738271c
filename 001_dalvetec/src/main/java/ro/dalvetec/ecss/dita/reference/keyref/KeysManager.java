package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.ecss.dita.KeysManagerBase;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * The keys manager of the key space the editor works in: the keys that the context map of a key
 * scope provider defines.
 */
public class KeysManager implements KeysManagerBase {
  /** Gives the keys and the context map. */
  private final KeyScopeProvider provider;

  /**
   * Constructor.
   *
   * @param provider Gives the keys and the context map.
   */
  public KeysManager(KeyScopeProvider provider) {
    this.provider = provider;
  }

  /**
   * @return The key scope provider that gives the keys and the context map.
   */
  public KeyScopeProvider getScopeProvider() {
    return provider;
  }

  /**
   * @return The keys the context map defines, by name, or <code>null</code> when there is no
   *         context map.
   */
  public Object getKeySpace() {
    URL context = getKeysContextURL();
    return context != null ? provider.getKeys(context) : null;
  }

  /**
   * @return The URL of the map whose keys are used, or <code>null</code>.
   */
  public URL getKeysContextURL() {
    return provider.getContextMapURL();
  }

  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(URL mapURL) {
    return provider.getKeys(mapURL);
  }

  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL mapURL) {
    return provider.getEnumerationDefs(mapURL);
  }

  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL mapURL) {
    return provider.getURLKeyScopeContexts(mapURL);
  }

  @Override
  public KeyInfo getKeyDefinitionForTarget(URL mapURL, URL targetURL) {
    return provider.getKeyDefinitionForTarget(mapURL, targetURL);
  }

  @Override
  public KeyInfo getKeyDefinitionForKeyName(URL mapURL, String keyName) {
    return provider.getKeyDefinitionForKeyName(mapURL, keyName);
  }

  @Override
  public LinkedHashMap<URL, URL> getCopyToMapping(URL baseURL) {
    return provider.getCopyToMapping(baseURL);
  }

  @Override
  public List<RelLink> getReltableRelationships(URL baseURL) {
    return provider.getReltableRelationships(baseURL);
  }
}
