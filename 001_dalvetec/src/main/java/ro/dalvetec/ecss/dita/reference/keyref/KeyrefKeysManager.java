package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.dita.KeysManagerBase;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * The keyref keys manager.
 */
public class KeyrefKeysManager implements KeysManagerBase {
  /**
   * Gets the url.
   */
  public Object getUrl() {
    return null;
  }

  /**
   * Gets the keys.
   */
  public LinkedHashMap<String, KeyInfo> getKeys(URL mapURL) {
    return null;
  }

  /**
   * Gets the enumeration defs.
   */
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL mapURL) {
    return null;
  }

  /**
   * Gets the url key scope contexts.
   */
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL mapURL) {
    return null;
  }

  /**
   * Gets the key definition for target.
   */
  public KeyInfo getKeyDefinitionForTarget(URL mapURL, URL targetURL) {
    return null;
  }

  /**
   * Gets the key definition for key name.
   */
  public KeyInfo getKeyDefinitionForKeyName(URL mapURL, String keyName) {
    return null;
  }

  /**
   * Gets the copy to mapping.
   */
  public LinkedHashMap<URL, URL> getCopyToMapping(URL baseURL) {
    return null;
  }

  /**
   * Gets the reltable relationships.
   */
  public List<RelLink> getReltableRelationships(URL baseURL) {
    return null;
  }
}
