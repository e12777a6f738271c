package ro.dalvetec.ecss.dita.reference.keyref;

import ro.dalvetec.ecss.dita.KeysManagerBase;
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
public interface KeyScopeProvider extends KeysManagerBase {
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
   * @return <code>true</code> if the keys are resolved in the context of a DITA map (the DITA Maps
   *         Manager).
   */
  default boolean isDitaMapContext() {
    return false;
  }

  /**
   * The context of the key resolution: the context map.
   */
  default URL getContextInfo() {
    return getContextMapURL();
  }

  /**
   * The map keys are currently resolved in.
   */
  default URL getCurrentMapURL() {
    return getContextMapURL();
  }

  /**
   * The location of the document keys are resolved for.
   */
  default URL getDocumentLocation() {
    return getContextMapURL();
  }

  /**
   * The provider that resolves the keys: the delegate when one is set, else this one.
   */
  default KeyScopeProvider getKeyResolver() {
    return hasDelegate() ? getDelegate() : this;
  }

  /**
   * The URL of the map the keys come from.
   */
  default URL getMapUrl() {
    return getContextMapURL();
  }

  /**
   * The URL of the root (master) map.
   */
  default URL getMasterURL() {
    return getRootMapURL();
  }

  /**
   * The URLs of the resources referenced only to define keys.
   */
  default Set<URL> getResourceUrls() {
    return getResourceOnlyURLs();
  }

  /**
   * The map key resolution starts from.
   */
  default URL getStartContext() {
    return getContextMapURL();
  }

  /**
   * Tells if keys are resolved.
   */
  default boolean isKeyResolutionEnabled() {
    return true;
  }

  /**
   * Sets the provider that resolves the keys (as the delegate).
   */
  default void setKeyResolver(KeyScopeProvider keyScopeProvider) {
    setDelegate(keyScopeProvider);
  }
}
