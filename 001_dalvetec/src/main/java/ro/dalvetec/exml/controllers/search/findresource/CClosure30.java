package ro.dalvetec.exml.controllers.search.findresource;

import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;

/**
 * The cclosure30.
 */
public class CClosure30 {
  /** The find resource panel. */
  private FindResourcePanel findResourcePanel;
  /** The count. */
  private int count;
  /** The indexed size. */
  private long indexedSize;
  /** The resource index. */
  private ResourceIndex resourceIndex;

  /**
   * Constructor.
   * @param findResourcePanel The find resource panel.
   * @param count The count.
   * @param indexedSize The indexed size.
   * @param resourceIndex The resource index.
   */
  public CClosure30(FindResourcePanel findResourcePanel, int count, long indexedSize, ResourceIndex resourceIndex) {
    this.findResourcePanel = findResourcePanel;
    this.count = count;
    this.indexedSize = indexedSize;
    this.resourceIndex = resourceIndex;
  }
}
