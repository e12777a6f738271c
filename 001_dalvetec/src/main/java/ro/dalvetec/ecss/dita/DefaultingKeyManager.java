package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * Defaulting context key manager: can be changed as the source to use, but defaults to the global one.
 */
public class DefaultingKeyManager extends ContextKeyManager {

  /**
   * The delegate, by default the global one.
   */
  private final ContextKeyManager defaultManager;
  /**
   * Active key scope, if any.
   */
  private KeyScopeData activeSource;

  /**
   * Constructor.
   */
  public DefaultingKeyManager() {
    // The default manager is captured once at construction.
    defaultManager = ContextKeyManager.getDefault();
    activeSource = null;
  }

  /**
   * Sets the active source.
   *
   * @param source Source to use, can be <code>null</code>.
   */
  public void setActiveSource(final KeyScopeData source) {
    // Passing null switches every source-backed query back to the default manager.
    this.activeSource = source;
  }

  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(final URL baseUrl) {
    // While a source is active, baseUrl is ignored and the source's data is returned for any URL.
    return activeSource != null ? activeSource.getKeyInfos() : defaultManager.getKeys(baseUrl);
  }

  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(final URL baseUrl) {
    return activeSource != null ? activeSource.getEnumDefs() : defaultManager.getEnumerationDefs(baseUrl);
  }

  @Override
  public List<RelLink> getReltableRelationships(final URL baseUrl) {
    return activeSource != null ? activeSource.getRelLinks() : defaultManager.getReltableRelationships(baseUrl);
  }

  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(final URL baseUrl) {
    return activeSource != null ? activeSource.getUrlKeyScopes() : defaultManager.getURLKeyScopeContexts(baseUrl);
  }

  /**
   * Unlike the collection queries, single-key lookups never consult the active source. While a
   * source is set, they can therefore disagree with getKeys.
   */
  @Override
  public KeyInfo getKeyDefinitionForTarget(final URL baseUrl, final URL target) {
    // Always use the global version.
    return defaultManager.getKeyDefinitionForTarget(baseUrl, target);
  }

  @Override
  public KeyInfo getKeyDefinitionForKeyName(final URL baseUrl, final String keyName) {
    // Always use the global version.
    return defaultManager.getKeyDefinitionForKeyName(baseUrl, keyName);
  }

  @Override
  public LinkedHashMap<URL, URL> getCopyToMapping(final URL baseUrl) {
    return activeSource != null ? activeSource.getCopyToMapping() : defaultManager.getCopyToMapping(baseUrl);
  }
}
