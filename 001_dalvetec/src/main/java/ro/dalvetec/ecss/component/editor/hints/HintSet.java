package ro.dalvetec.ecss.component.editor.hints;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Set of optional author hint descriptions and stylesheets attached to a context.
 */
public abstract class HintSet<T> {

  protected static final String defaultCssPath =
      "/builtin/authorHintDefaults.css"; // NOI18N

  private Map<String, String> descriptions;
  /**
   * URIs of resources currently referencing this hint set.
   */
  private Set<String> sources;

  /**
   * The created sheet.
   */
  private T sheet;

  /**
   * Number of source removals that left this hint set without sources.
   */
  private int refCount = 0;

  /**
   * Null when built with the default constructor, so createSheet must accept null links.
   */
  private Set<String> links;

  public HintSet() {
    descriptions = new HashMap<>(0);
    sources = new HashSet<>();
  }

  public HintSet(Map<String, String> descriptions, Set<String> links) {
    this.descriptions = descriptions;
    this.sources = new HashSet<>();
    this.links = links;
  }

  /**
   * Registers a source and resets the reference counter.
   */
  public void addSource(String src) {
    this.sources.add(src);
    // Any new reference resets the count, so eviction needs removals that follow the last
    // addSource.
    resetRefCount();
  }

  /**
   * Removes a source and increments the reference counter when no sources remain.
   */
  public void removeSource(String src) {
    this.sources.remove(src);
    // The count rises on every removal that leaves no sources, even when src was not registered.
    if (sources.isEmpty()) {
      incrementRefCount();
    }
  }

  public String getDescription(String name) {
    // Null when the name has no description.
    return this.descriptions.get(name);
  }

  public T getSheet() {
    if (sheet == null) {
      // Built on first request and kept. Links are not read again afterwards.
      sheet = createSheet(links);
    }
    return sheet;
  }

  protected abstract T createSheet(Set<String> links);

  public int getRefCount() {
    return refCount;
  }

  private void resetRefCount() {
    this.refCount = 0;
  }

  private void incrementRefCount() {
    this.refCount++;
  }

  public boolean hasSource(String source) {
    return sources.contains(source);
  }
}
