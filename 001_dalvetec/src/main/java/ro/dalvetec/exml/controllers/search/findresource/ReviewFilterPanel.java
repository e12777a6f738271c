package ro.dalvetec.exml.controllers.search.findresource;

import javax.swing.Action;
import ro.dalvetec.ui.application.Layouts;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.textsearch.SearchOptions;

/**
 * The review filter panel.
 */
public class ReviewFilterPanel {
  /** The action. */
  private Action action;
  /** The orientation. */
  private Layouts.Orientation orientation;
  /** The visible. */
  private boolean visible;
  /** The resource index. */
  private ResourceIndex resourceIndex;
  /** The author name. */
  private String authorName;
  /** The recent than. */
  private long recentThan;
  /** The review type. */
  private SearchOptions.ReviewType reviewType;

  /**
   * Constructor.
   * @param action The action.
   * @param orientation The orientation.
   */
  public ReviewFilterPanel(Action action, Layouts.Orientation orientation) {
    this.action = action;
    this.orientation = orientation;
  }

  /**
   * Refresh.
   */
  public void refresh() {
    // W6 TODO
  }

  /**
   * Set visible.
   * @param flag The flag.
   */
  public void setVisible(boolean flag) {
    this.visible = flag;
  }

  /**
   * Set resource index.
   * @param resourceCache The resource cache.
   */
  public void setResourceIndex(ResourceIndex resourceCache) {
    this.resourceIndex = resourceCache;
  }

  /**
   * Get author name.
   * @return The author name.
   */
  public String getAuthorName() {
    return authorName;
  }

  /**
   * Get recent than.
   * @return The recent than.
   */
  public long getRecentThan() {
    return recentThan;
  }

  /**
   * Get review type.
   * @return The review type.
   */
  public SearchOptions.ReviewType getReviewType() {
    return reviewType;
  }
}
