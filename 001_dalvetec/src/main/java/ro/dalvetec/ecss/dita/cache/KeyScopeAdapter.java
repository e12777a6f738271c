/*
 * Implements KeyScopeProvider over key scope data that other code publishes later through a shared
 * AtomicReference. Each data getter reads the reference again on every call, so it returns null
 * until a value is set and then returns the latest value. The URL arguments are ignored: every URL
 * gets the same data, and both the root map and the context map are the URL given to the
 * constructor. Key scope name, key lookups and delegation always report nothing, and listener
 * registration does nothing.
 */
package ro.dalvetec.ecss.dita.cache;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReference;

import ro.dalvetec.ecss.dita.reference.keyref.KeyChangeListener;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

final class KeyScopeAdapter implements KeyScopeProvider {

  private final URL rootUrl;
  /**
   * Owned by the creator of this adapter, which sets it after construction; nothing here writes to
   * it.
   */
  private final AtomicReference<KeyScopeData> scopeRef;

  KeyScopeAdapter(URL rootUrl, AtomicReference<KeyScopeData> scopeRef) {
    this.rootUrl = rootUrl;
    this.scopeRef = scopeRef;
  }

  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(URL url) {
    // Reads the reference once, so the null check and the returned map come from the same data
    // object.
    KeyScopeData data = scopeRef.get();
    return data != null ? data.getKeyInfos() : null;
  }

  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL url) {
    return scopeRef.get() != null ? scopeRef.get().getEnumDefs() : null;
  }

  @Override
  public List<RelLink> getReltableRelationships(URL url) {
    return scopeRef.get() != null ? scopeRef.get().getRelLinks() : null;
  }

  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL url) {
    return scopeRef.get() != null ? scopeRef.get().getUrlKeyScopes() : null;
  }

  /**
   * The context map and the root map are the same URL here, whichever map is asked about.
   */
  @Override
  public URL getContextMapURL() {
    return rootUrl;
  }

  @Override
  public URL getRootMapURL() {
    return rootUrl;
  }

  /**
   * The scope name and both key lookups always return null, whatever the arguments, even after
   * data has been set.
   */
  @Override
  public String getKeyScopeName() {
    return null;
  }

  @Override
  public KeyInfo getKeyDefinitionForTarget(URL url, URL targetUrl) {
    return null;
  }

  @Override
  public KeyInfo getKeyDefinitionForKeyName(URL url, String keyName) {
    return null;
  }

  @Override
  public DocumentTypePO getDocumentType() {
    return scopeRef.get() != null ? scopeRef.get().getDocumentType() : null;
  }

  /**
   * Listeners are not recorded, so no key change is ever reported to them.
   */
  @Override
  public void addKeyChangeListener(KeyChangeListener l) {
  }

  @Override
  public void removeKeyChangeListener(KeyChangeListener l) {
  }

  @Override
  public LinkedHashMap<URL, URL> getCopyToMapping(URL masterMapRealURL) {
    return scopeRef.get() != null ? scopeRef.get().getCopyToMapping() : null;
  }

  /**
   * The given provider is dropped, which keeps hasDelegate false and getDelegate null.
   */
  @Override
  public void setDelegate(KeyScopeProvider provider) {
  }

  @Override
  public boolean hasDelegate() {
    return false;
  }

  @Override
  public KeyScopeProvider getDelegate() {
    return null;
  }

  @Override
  public Set<URL> getResourceOnlyURLs() {
    return scopeRef.get() != null ? scopeRef.get().getResourceUrls() : null;
  }
}
