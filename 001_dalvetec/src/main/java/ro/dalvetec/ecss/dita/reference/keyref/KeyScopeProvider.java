package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * The key scope provider.
 */
public interface KeyScopeProvider {
  /**
   * Gets the keys.
   */
  LinkedHashMap<String, KeyInfo> getKeys(URL url);

  /**
   * Gets the enumeration defs.
   */
  LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL url);

  /**
   * Gets the reltable relationships.
   */
  List<RelLink> getReltableRelationships(URL url);

  /**
   * Gets the url key scope contexts.
   */
  LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL url);

  /**
   * Gets the context map url.
   */
  URL getContextMapURL();

  /**
   * Gets the root map url.
   */
  URL getRootMapURL();

  /**
   * Gets the key scope name.
   */
  String getKeyScopeName();

  /**
   * Gets the key definition for target.
   */
  KeyInfo getKeyDefinitionForTarget(URL url, URL targetUrl);

  /**
   * Gets the key definition for key name.
   */
  KeyInfo getKeyDefinitionForKeyName(URL url, String keyName);

  /**
   * Gets the document type.
   */
  DocumentTypePO getDocumentType();

  /**
   * Add key change listener.
   */
  void addKeyChangeListener(KeyChangeListener l);

  /**
   * Remove key change listener.
   */
  void removeKeyChangeListener(KeyChangeListener l);

  /**
   * Gets the copy to mapping.
   */
  LinkedHashMap<URL, URL> getCopyToMapping(URL masterMapRealURL);

  /**
   * Sets the delegate.
   */
  void setDelegate(KeyScopeProvider provider);

  /**
   * Has delegate.
   */
  boolean hasDelegate();

  /**
   * Gets the delegate.
   */
  KeyScopeProvider getDelegate();

  /**
   * Gets the resource only ur ls.
   */
  Set<URL> getResourceOnlyURLs();

  /**
   * Gets the context info.
   */
  URL getContextInfo();

  /**
   * Gets the current map url.
   */
  URL getCurrentMapURL();

  /**
   * Gets the document location.
   */
  URL getDocumentLocation();

  /**
   * Gets the key resolver.
   */
  KeyScopeProvider getKeyResolver();

  /**
   * Gets the map url.
   */
  URL getMapUrl();

  /**
   * Gets the master url.
   */
  URL getMasterURL();

  /**
   * Gets the resource urls.
   */
  Set<URL> getResourceUrls();

  /**
   * Gets the start context.
   */
  URL getStartContext();

  /**
   * Tells if key resolution enabled.
   */
  boolean isKeyResolutionEnabled();

  /**
   * Sets the key resolver.
   */
  void setKeyResolver(KeyScopeProvider keyScopeProvider);
}
