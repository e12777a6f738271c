package ro.dalvetec.ecss.dita.mapeditor;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.KeysManagerBase;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * The keys context of a document: the map whose key space resolves the document's keys, the key
 * scope data of that map and the resources it references. Subclasses give either the root map and
 * current document with the key scope data of a URL, or the base and document URL with the keys
 * context of a document; each pair falls back on the other. The keys, subject scheme definitions,
 * key scopes, copy-to mappings and relationship tables are those of the key scope data.
 */
public abstract class KeysContextProvider implements KeysManagerBase {

  /**
   * @return The URL of the root map of the keys context.
   */
  public URL getRootMapUrl() {
    return getBaseUrl();
  }

  /**
   * @return The URL of the current document.
   */
  public URL getCurrentUrl() {
    return getDocumentUrl();
  }

  /**
   * @return The URL the keys context is built from.
   */
  public URL getBaseUrl() {
    return getRootMapUrl();
  }

  /**
   * @return The URL of the document the keys are resolved for.
   */
  public URL getDocumentUrl() {
    return getCurrentUrl();
  }

  /**
   * @param url The URL of a document.
   * @return The key scope data the document's keys are resolved with.
   */
  public KeyScopeData getKeyScopeData(URL url) {
    return getKeysContext(url);
  }

  /**
   * @param documentUrl The URL of a document.
   * @return The keys context of the document.
   */
  protected KeyScopeData getKeysContext(URL documentUrl) {
    return getKeyScopeData(documentUrl);
  }

  /**
   * @return The resources referenced in the keys context.
   */
  public Set<URL> getResourceUrls() {
    KeyScopeData data = getKeyScopeData(getCurrentUrl());
    Set<URL> urls = data != null ? data.getResourceUrls() : null;
    return urls != null ? urls : Collections.emptySet();
  }

  /**
   * @return The resources referenced in the keys context.
   */
  public Set<URL> getReferencedUrls() {
    return getResourceUrls();
  }

  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(URL mapURL) {
    KeyScopeData data = getKeyScopeData(mapURL);
    return data != null ? data.getKeyInfos() : null;
  }

  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL mapURL) {
    KeyScopeData data = getKeyScopeData(mapURL);
    return data != null ? data.getEnumDefs() : null;
  }

  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL mapURL) {
    KeyScopeData data = getKeyScopeData(mapURL);
    return data != null ? data.getUrlKeyScopes() : null;
  }

  @Override
  public KeyInfo getKeyDefinitionForTarget(URL mapURL, URL targetURL) {
    LinkedHashMap<String, KeyInfo> keys = getKeys(mapURL);
    if (keys != null && targetURL != null) {
      String target = URLUtil.removeAnchor(targetURL).toString();
      for (KeyInfo key : keys.values()) {
        URL href = key.getHrefLocation();
        if (href != null && target.equals(URLUtil.removeAnchor(href).toString())) {
          return key;
        }
      }
    }
    return null;
  }

  @Override
  public KeyInfo getKeyDefinitionForKeyName(URL mapURL, String keyName) {
    LinkedHashMap<String, KeyInfo> keys = getKeys(mapURL);
    return keys != null ? keys.get(keyName) : null;
  }

  @Override
  public LinkedHashMap<URL, URL> getCopyToMapping(URL baseURL) {
    KeyScopeData data = getKeyScopeData(baseURL);
    return data != null ? data.getCopyToMapping() : null;
  }

  @Override
  public List<RelLink> getReltableRelationships(URL baseURL) {
    KeyScopeData data = getKeyScopeData(baseURL);
    return data != null ? data.getRelLinks() : null;
  }
}
