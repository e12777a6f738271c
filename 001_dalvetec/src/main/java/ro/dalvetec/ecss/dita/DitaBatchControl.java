package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import ro.dalvetec.ecss.dita.reference.keyref.KeyChangeListener;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * The dita batch control.
 */
public class DitaBatchControl implements KeyScopeProvider {
  /** The key scope provider. */
  private KeyScopeProvider keyScopeProvider;

  /**
   * Constructor.
   */
  public DitaBatchControl(KeyScopeProvider keyScopeProvider) {
    this.keyScopeProvider = keyScopeProvider;
  }

  /**
   * End batch.
   */
  public static void endBatch() {
  }

  /**
   * End batch mode.
   */
  public static void endBatchMode() {
  }

  /**
   * Start batch.
   */
  public static void startBatch() {
  }

  /**
   * Start batch mode.
   */
  public static void startBatchMode() {
  }

  /**
   * Gets the keys.
   */
  public LinkedHashMap<String, KeyInfo> getKeys(URL url) {
    return null;
  }

  /**
   * Gets the enumeration defs.
   */
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL url) {
    return null;
  }

  /**
   * Gets the reltable relationships.
   */
  public List<RelLink> getReltableRelationships(URL url) {
    return null;
  }

  /**
   * Gets the url key scope contexts.
   */
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL url) {
    return null;
  }

  /**
   * Gets the context map url.
   */
  public URL getContextMapURL() {
    return null;
  }

  /**
   * Gets the root map url.
   */
  public URL getRootMapURL() {
    return null;
  }

  /**
   * Gets the key scope name.
   */
  public String getKeyScopeName() {
    return null;
  }

  /**
   * Gets the key definition for target.
   */
  public KeyInfo getKeyDefinitionForTarget(URL url, URL targetUrl) {
    return null;
  }

  /**
   * Gets the key definition for key name.
   */
  public KeyInfo getKeyDefinitionForKeyName(URL url, String keyName) {
    return null;
  }

  /**
   * Gets the document type.
   */
  public DocumentTypePO getDocumentType() {
    return null;
  }

  /**
   * Add key change listener.
   */
  public void addKeyChangeListener(KeyChangeListener l) {
  }

  /**
   * Remove key change listener.
   */
  public void removeKeyChangeListener(KeyChangeListener l) {
  }

  /**
   * Gets the copy to mapping.
   */
  public LinkedHashMap<URL, URL> getCopyToMapping(URL masterMapRealURL) {
    return null;
  }

  /** The delegate. */
  private KeyScopeProvider delegate;

  /**
   * Sets the delegate.
   */
  public void setDelegate(KeyScopeProvider provider) {
    this.delegate = provider;
  }

  /**
   * Has delegate.
   */
  public boolean hasDelegate() {
    return false;
  }

  /**
   * Gets the delegate.
   */
  public KeyScopeProvider getDelegate() {
    return delegate;
  }

  /**
   * Gets the resource only ur ls.
   */
  public Set<URL> getResourceOnlyURLs() {
    return null;
  }

  /**
   * Gets the context info.
   */
  public URL getContextInfo() {
    return null;
  }

  /**
   * Gets the current map url.
   */
  public URL getCurrentMapURL() {
    return null;
  }

  /**
   * Gets the document location.
   */
  public URL getDocumentLocation() {
    return null;
  }

  /**
   * Gets the key resolver.
   */
  public KeyScopeProvider getKeyResolver() {
    return keyResolver;
  }

  /**
   * Gets the map url.
   */
  public URL getMapUrl() {
    return null;
  }

  /**
   * Gets the master url.
   */
  public URL getMasterURL() {
    return null;
  }

  /**
   * Gets the resource urls.
   */
  public Set<URL> getResourceUrls() {
    return null;
  }

  /**
   * Gets the start context.
   */
  public URL getStartContext() {
    return null;
  }

  /**
   * Tells if key resolution enabled.
   */
  public boolean isKeyResolutionEnabled() {
    return false;
  }

  /** The key resolver. */
  private KeyScopeProvider keyResolver;

  /**
   * Sets the key resolver.
   */
  public void setKeyResolver(KeyScopeProvider keyScopeProvider) {
    this.keyResolver = keyScopeProvider;
  }
}
