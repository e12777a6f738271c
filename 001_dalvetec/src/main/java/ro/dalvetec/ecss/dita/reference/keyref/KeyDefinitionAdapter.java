package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.ecss.dita.KeysManagerBase;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.KeyDefinitionManager;

/**
 * The keys manager of a plug-in's key definition manager. The plug-in API's manager declares no
 * key definitions, key scopes, copy-to targets or relationships, so the key space it gives is
 * empty: every lookup answers with nothing.
 */
public class KeyDefinitionAdapter implements KeysManagerBase {
  /** The key definition manager. */
  private KeyDefinitionManager keyDefinitionManager;

  /**
   * Constructor.
   *
   * @param keyDefinitionManager The plug-in's key definition manager.
   */
  public KeyDefinitionAdapter(KeyDefinitionManager keyDefinitionManager) {
    this.keyDefinitionManager = keyDefinitionManager;
  }

  /**
   * @see ro.dalvetec.ecss.dita.KeysManagerBase#getKeys(java.net.URL)
   */
  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(URL mapURL) {
    return new LinkedHashMap<>();
  }

  /**
   * @see ro.dalvetec.ecss.dita.KeysManagerBase#getEnumerationDefs(java.net.URL)
   */
  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL mapURL) {
    return new LinkedHashSet<>();
  }

  /**
   * @see ro.dalvetec.ecss.dita.KeysManagerBase#getURLKeyScopeContexts(java.net.URL)
   */
  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL mapURL) {
    return new LinkedHashMap<>();
  }

  /**
   * @see ro.dalvetec.ecss.dita.KeysManagerBase#getKeyDefinitionForTarget(java.net.URL, java.net.URL)
   */
  @Override
  public KeyInfo getKeyDefinitionForTarget(URL mapURL, URL targetURL) {
    return null;
  }

  /**
   * @see ro.dalvetec.ecss.dita.KeysManagerBase#getKeyDefinitionForKeyName(java.net.URL, java.lang.String)
   */
  @Override
  public KeyInfo getKeyDefinitionForKeyName(URL mapURL, String keyName) {
    return getKeys(mapURL).get(keyName);
  }

  /**
   * @see ro.dalvetec.ecss.dita.KeysManagerBase#getCopyToMapping(java.net.URL)
   */
  @Override
  public LinkedHashMap<URL, URL> getCopyToMapping(URL baseURL) {
    return new LinkedHashMap<>();
  }

  /**
   * @see ro.dalvetec.ecss.dita.KeysManagerBase#getReltableRelationships(java.net.URL)
   */
  @Override
  public List<RelLink> getReltableRelationships(URL baseURL) {
    return new ArrayList<>();
  }
}
