package ro.dalvetec.exml.controllers.search.findresource;

import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;

/**
 * The cclosure28.
 */
public class CClosure28 {
  /** The find resource panel. */
  private FindResourcePanel findResourcePanel;
  /** The recent urls. */
  private String[] recentUrls;
  /** The resource cache. */
  private ResourceIndex resourceCache;

  /**
   * Constructor.
   * @param findResourcePanel The find resource panel.
   * @param recentUrls The recent urls.
   * @param resourceCache The resource cache.
   */
  public CClosure28(FindResourcePanel findResourcePanel, String[] recentUrls, ResourceIndex resourceCache) {
    this.findResourcePanel = findResourcePanel;
    this.recentUrls = recentUrls;
    this.resourceCache = resourceCache;
  }
}
