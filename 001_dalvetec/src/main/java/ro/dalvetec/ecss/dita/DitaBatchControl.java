package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.ecss.dita.reference.keyref.KeyChangeListener;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * The key resolver the program uses: it hands each call to a key scope provider, which can be
 * swapped for a while (see {@link KeyRefContext#runWithResolver(KeyScopeProvider, Runnable)}).
 * Between {@link #startBatch()} and {@link #endBatch()}, the keys and key scope contexts that the
 * current thread asks for are computed once per map.
 */
public class DitaBatchControl implements KeyScopeProvider {

  /** How deep the current thread is in batches. */
  private static final ThreadLocal<int[]> BATCH_DEPTH = ThreadLocal.withInitial(() -> new int[1]);
  /** The keys computed during the current thread's batch, by provider and map. */
  private static final ThreadLocal<Map<Object, Object>> BATCH_CACHE = ThreadLocal.withInitial(HashMap::new);

  /** The provider given at creation. */
  private final KeyScopeProvider provider;
  /** The provider that resolves the keys now, <code>null</code> for the one given at creation. */
  private KeyScopeProvider keyResolver;

  /**
   * Constructor.
   *
   * @param provider The key scope provider the calls are handed to.
   */
  public DitaBatchControl(KeyScopeProvider provider) {
    this.provider = provider;
  }

  /**
   * Starts a batch on the current thread: until the matching {@link #endBatch()}, key lookups are
   * computed once per map.
   */
  public static void startBatch() {
    BATCH_DEPTH.get()[0]++;
  }

  /**
   * Ends a batch on the current thread. The computed keys are dropped when the outermost batch ends.
   */
  public static void endBatch() {
    int[] depth = BATCH_DEPTH.get();
    if (depth[0] > 0) {
      depth[0]--;
    }
    if (depth[0] == 0) {
      BATCH_CACHE.get().clear();
    }
  }

  /**
   * The same as {@link #startBatch()}.
   */
  public static void startBatchMode() {
    startBatch();
  }

  /**
   * The same as {@link #endBatch()}.
   */
  public static void endBatchMode() {
    endBatch();
  }

  /**
   * @return <code>true</code> if the current thread is in a batch.
   */
  public static boolean isInBatch() {
    return BATCH_DEPTH.get()[0] > 0;
  }

  /**
   * @return The provider that resolves the keys now.
   */
  private KeyScopeProvider current() {
    return keyResolver != null ? keyResolver : provider;
  }

  /**
   * Computes a value once per batch.
   *
   * @param kind What is computed.
   * @param url The map.
   * @param compute Computes the value.
   * @return The value.
   */
  @SuppressWarnings("unchecked")
  private <T> T batched(String kind, URL url, java.util.function.Supplier<T> compute) {
    if (!isInBatch()) {
      return compute.get();
    }
    List<Object> key = java.util.Arrays.asList(current(), kind, url != null ? url.toString() : null);
    Map<Object, Object> cache = BATCH_CACHE.get();
    if (!cache.containsKey(key)) {
      cache.put(key, compute.get());
    }
    return (T) cache.get(key);
  }

  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(URL url) {
    return batched("keys", url, () -> current().getKeys(url));
  }

  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL url) {
    return current().getEnumerationDefs(url);
  }

  @Override
  public List<RelLink> getReltableRelationships(URL url) {
    return current().getReltableRelationships(url);
  }

  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL url) {
    return batched("contexts", url, () -> current().getURLKeyScopeContexts(url));
  }

  @Override
  public URL getContextMapURL() {
    return current().getContextMapURL();
  }

  @Override
  public URL getRootMapURL() {
    return current().getRootMapURL();
  }

  @Override
  public String getKeyScopeName() {
    return current().getKeyScopeName();
  }

  @Override
  public KeyInfo getKeyDefinitionForTarget(URL url, URL targetUrl) {
    return current().getKeyDefinitionForTarget(url, targetUrl);
  }

  @Override
  public KeyInfo getKeyDefinitionForKeyName(URL url, String keyName) {
    return current().getKeyDefinitionForKeyName(url, keyName);
  }

  @Override
  public DocumentTypePO getDocumentType() {
    return current().getDocumentType();
  }

  @Override
  public void addKeyChangeListener(KeyChangeListener l) {
    provider.addKeyChangeListener(l);
  }

  @Override
  public void removeKeyChangeListener(KeyChangeListener l) {
    provider.removeKeyChangeListener(l);
  }

  @Override
  public LinkedHashMap<URL, URL> getCopyToMapping(URL masterMapRealURL) {
    return current().getCopyToMapping(masterMapRealURL);
  }

  @Override
  public void setDelegate(KeyScopeProvider delegate) {
    provider.setDelegate(delegate);
  }

  @Override
  public boolean hasDelegate() {
    return provider.hasDelegate();
  }

  @Override
  public KeyScopeProvider getDelegate() {
    return provider.getDelegate();
  }

  @Override
  public Set<URL> getResourceOnlyURLs() {
    return current().getResourceOnlyURLs();
  }

  @Override
  public URL getContextInfo() {
    return current().getContextInfo();
  }

  @Override
  public URL getCurrentMapURL() {
    return current().getCurrentMapURL();
  }

  @Override
  public URL getDocumentLocation() {
    return current().getDocumentLocation();
  }

  @Override
  public URL getMapUrl() {
    return current().getMapUrl();
  }

  @Override
  public URL getMasterURL() {
    return current().getMasterURL();
  }

  @Override
  public Set<URL> getResourceUrls() {
    return current().getResourceUrls();
  }

  @Override
  public URL getStartContext() {
    return current().getStartContext();
  }

  /**
   * @return The provider that resolves the keys now, or <code>null</code> when it is the one given
   *     at creation.
   */
  @Override
  public KeyScopeProvider getKeyResolver() {
    return keyResolver;
  }

  /**
   * Sets the provider that resolves the keys; <code>null</code> goes back to the one given at
   * creation.
   */
  @Override
  public void setKeyResolver(KeyScopeProvider keyScopeProvider) {
    this.keyResolver = keyScopeProvider;
  }

  @Override
  public boolean isKeyResolutionEnabled() {
    return true;
  }
}
