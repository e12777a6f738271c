/*
 * Forwards every key query to the wrapped manager and returns its result unchanged, while
 * recording whether a key lookup came back empty. Only getKeys, getKeyDefinitionForTarget and
 * getKeyDefinitionForKeyName update that record. The flag is sticky: once one of them misses, it
 * stays true for the life of the instance, and hasMissingLookup reports it.
 */
package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * Delegating key scope manager.
 *
 */
public class DelegatingKeyManager extends ContextKeyManager {

  /**
   * The delegate.
   */
  private ContextKeyManager delegate;
  /**
   * Set once a key lookup returned no result.
   */
  private boolean missingLookupSeen;

  /**
   * Constructor.
   *
   * @param delegate The delegate to use.
   */
  public DelegatingKeyManager(final ContextKeyManager delegate) {
    this.delegate = delegate;
    // Starts false, so a fresh wrapper reports no misses until a tracked lookup fails.
    missingLookupSeen = false;
  }

  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(final URL baseUrl) {
    final LinkedHashMap<String, KeyInfo> toReturn = delegate.getKeys(baseUrl);
    // This guard keeps the flag from dropping back: if lookup A returns null (flag true) and
    // lookup B then finds a key, the flag stays true instead of being overwritten with false.
    if (!missingLookupSeen) {
      // Both a null map and an empty map count as a miss.
      missingLookupSeen = toReturn == null || toReturn.isEmpty();
    }
    return toReturn;
  }

  /**
   * Enumeration definitions, scope contexts, copy-to mappings and reltable links are forwarded
   * without affecting the miss flag.
   */
  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(final URL baseUrl) {
    return delegate.getEnumerationDefs(baseUrl);
  }

  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(final URL baseUrl) {
    return delegate.getURLKeyScopeContexts(baseUrl);
  }

  @Override
  public KeyInfo getKeyDefinitionForTarget(final URL baseUrl, final URL target) {
    final KeyInfo toReturn = delegate.getKeyDefinitionForTarget(baseUrl, target);
    if (!missingLookupSeen) {
      // Here only a null KeyInfo counts as a miss.
      missingLookupSeen = toReturn == null;
    }
    return toReturn;
  }

  @Override
  public KeyInfo getKeyDefinitionForKeyName(final URL baseUrl, final String keyName) {
    final KeyInfo toReturn = delegate.getKeyDefinitionForKeyName(baseUrl, keyName);
    if (!missingLookupSeen) {
      missingLookupSeen = toReturn == null;
    }
    return toReturn;
  }

  @Override
  public LinkedHashMap<URL, URL> getCopyToMapping(final URL baseUrl) {
    return delegate.getCopyToMapping(baseUrl);
  }

  @Override
  public List<RelLink> getReltableRelationships(final URL baseUrl) {
    return delegate.getReltableRelationships(baseUrl);
  }

  /**
   * Tells if there were missing lookups.
   *
   * @return If there were, <code>true</code>.
   */
  public boolean hasMissingLookup() {
    return missingLookupSeen;
  }
}
