package ro.dalvetec.ecss.component.ui.review;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.highlight.filter.HighlightFilter;
import ro.dalvetec.ecss.highlight.filter.HighlightManager;
import ro.dalvetec.ecss.highlights.EditPermission;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.exml.options.Options;

/**
 * Used as the reference for all of the visible review highlights.
 */
public class ReviewHighlightList implements HighlightVisibility {
  /**
   * Viewport component.
   */
  private final AuthorComponent4 viewport;
  
  /**
   * Review filter by author (null for no-filtering).
   */
  private String authorFilter = null;

  /**
   * Manages highlights (internal).
   */
  private final HighlightManager highlightStore = new HighlightManager();
  
  /**
   * Constructor.
   * @param viewport the parent viewport
   * @param authorFilter author to filter reviews for, or null or "" for no filter.
   */
  public ReviewHighlightList(AuthorComponent4 viewport, String authorFilter) {
    this.viewport = viewport;
    this.authorFilter = authorFilter;
    // Loaded immediately so the list is usable as soon as it is constructed.
    this.reload();
  }
  
  /**
   * Synchronize our manual highlight store by reloading from the persistent store.
   */
  public void reload() {
    // Comments, track-change highlights and track-change notes are merged into one list before
    // filtering and sorting.
    List<Range> applyHighlights = new ArrayList<>();
    LayoutContext layoutContext = viewport.getController().getLayoutContext();
    for (Range comment: layoutContext.getComments().getHighlights(true)) {
      applyHighlights.add(comment);
    }
    for (Range tc: layoutContext.getTrackChanges().getHighlights(true)) {
      applyHighlights.add(tc);
    }
    for (Range note: layoutContext.getTrackChanges().getNotes(true)) {
      applyHighlights.add(note);
    }
    // The sort order is read from preferences on every reload, so a changed preference takes
    // effect at the next reload.
    ReviewSortOrder sortOrder = ReviewSortOrder.fromPreferences();
    ReviewFilter filterConfig = new ReviewFilter(authorFilter, viewport);
    // A filter is passed only when ReviewFilter reports that something is filtered; otherwise null
    // is passed.
    highlightStore.applyFilter(applyHighlights, filterConfig.isFiltering() ? filterConfig : null, null, sortOrder);
  }

  /**
   * Delete highlight.
   * Reloads everything if the highlight is hidden by the author filter.
   * @param h A Range that describes the highlight to delete. It must match a highlight!
   * @return true if found and deleted
   */
  public boolean removeHighlight(Range h) {
    // A highlight hidden by the author filter is handled by a full reload. In that case true is
    // returned without checking whether anything was removed.
    boolean doPartialReload = isFiltered(h, false);
    if (doPartialReload) {
      reload();
      return true;
    } else {
      return highlightStore.removeHighlight(h);
    }
  }

  /**
   * Delete highlights, or reload everything if any of them is hidden by the author filter.
   * @param highlights list of Range to remove
   */
  public void removeHighlights(List<Range> highlights) {
    // One hidden highlight is enough to replace all the per-item removals with a single full
    // reload.
    boolean doReload = false;
    for (Range h : highlights) {
      if (isFiltered(h, false)) {
        doReload = true;
        break;
      }
    }
    if (doReload) {
      reload();
    } else {
      highlightStore.removeHighlights(highlights);
    }
  }
  
  /**
   * Checks if the highlight is hidden by the author filter.
   */
  private boolean isFiltered(Range h, boolean fullFilter) {
    boolean filtered = false;
    // Only a non-empty author filter applies, and only to highlights that carry change or comment
    // data. All others are never reported as filtered.
    if (authorFilter != null && !authorFilter.isEmpty() && (h.getChangeData() != null || h.getCommentData() != null)) {
      // Hidden when EditPermission does not allow the highlight for the filtered author.
      filtered = !EditPermission.isAllowed(h, authorFilter, viewport);
      if (fullFilter && filtered) {
        filtered = true;
      } else if (!fullFilter && filtered) {
        filtered = true;
      }
    }
    return filtered;
  }

  /**
   * Add highlights, then update internal indexes.
   * @param highlights A list of Range that describe the highlight to add. 
   */
  public void addHighlights(List<Range> highlights) {
    boolean doReload = false;
    // A null list skips the check and is handed on to the store as it is.
    if (highlights != null) {
      for (Range h : highlights) {
        if (isFiltered(h, true)) {
          doReload = true;
          break;
        }
      }
    }
    if (doReload) {
      reload();
    } else {
      // A new ReviewFilter rereads the option flags, so the current options apply to the added
      // highlights.
      ReviewFilter filterConfig = new ReviewFilter(authorFilter, viewport);
      LayoutContext layoutContext = viewport.getController().getLayoutContext();
      highlightStore.addHighlights(highlights, layoutContext, filterConfig.isFiltering() ? filterConfig : null);
    }
  }

  /**
   * Filter the current list of highlights by the specified types.
   * 
   * @param types list of AuthorPersistentHighlight.PersistentHighlightType to match.
   * 
   * @return list of Range.
   */
  public List<Range> getHighlightsOfType(AuthorPersistentHighlight.PersistentHighlightType... types) {
    // Types are compared by identity. With no types given, nothing matches, and a null highlight
    // never matches.
    HighlightFilter filterByType = new HighlightFilter() {
      @Override
      public boolean matches(Range highlightData) {
        if (highlightData != null) {
          for (AuthorPersistentHighlight.PersistentHighlightType type : types) {
            if (highlightData.getType() == type) {
              return true;
            }
          }
        } 
        
        return false;
      }      
    };
    return filterHighlights(filterByType);
  }
  
  /**
   * Test highlights and find matches.
   * If filter is not null, then return only filter-matched items.
   * @param filter the HighlightFilter to use to filter the list.
   * @return Matching Range.
   */
  private List<Range> filterHighlights(HighlightFilter filter) {
    List<Range> ret = new ArrayList<>();
    for (Range h : highlightStore.getHighlights()) {
      // A null filter keeps every highlight.
      if (filter==null || filter.matches(h)) {
        ret.add(h);
      }
    }
    return ret;
  }

  /**
   * Get all highlights.
   * 
   * @return list of Range.
   */
  public List<Range> getHighlights() {
    return highlightStore.getHighlights();
  }

  /**
   * Re-filter.
   * @param authorFilter the new author filter or null/""
   * @return true if modification was made
   */
  public boolean setAuthorFilter(String authorFilter) {
    boolean isModified = false;
    if (this.authorFilter != authorFilter) {
      this.authorFilter = authorFilter;
      reload();
      isModified = true;
    }
    return isModified;
  }
  
  /**
   * Get the author filter.
   * @return the filter string, null, or "".
   */
  public String getAuthorFilter() {
    return authorFilter;
  }
  
  /**
   * Get the size of the list.
   * @return the count
   */
  public int getCount() {
    return highlightStore.getHighlights().size();
  }
  
  /**
   * Get the Range at the specified position
   * @param index The position in the list of the highlight to get
   * @return The highlight at the specified position
   */
  public Range getHighlight(int index) {
    // Follows List.get, so an index outside 0..getCount()-1 throws.
    return highlightStore.getHighlights().get(index);
  }
  
  /**
   * Get the index of the element
   * @param h The highlight
   * @return The index in the list
   */
  public int indexOfHighlight(Range h) {
    // Returns -1 when the highlight is not in the filtered list.
    return highlightStore.getHighlights().indexOf(h);
  }
  
  /**
   * Get the rank of a highlight.
   * @param h The highlight to search.
   * @return The rank.
   */
  public int getHighlightRank(Range h) {
    return highlightStore.count(h);
  }
  
  /**
   * Is the passed in highlight present in the set of currently filtered highlights?
   * 
   * @param matchHighlightData The highlight to check.
   * @return True if present.
   */
  @Override
  public boolean isDisplayed(Range matchHighlightData) {
    // Present means the highlight passed the current filter during the last reload or add.
    return (indexOfHighlight(matchHighlightData) >= 0);
  }

  /**
   * For determining which highlights should be visible in the list.
   */
  public static class ReviewFilter {
    /**
     * Filter reviews using this author key.  null for show all.
     */
    private String author = null;
    /**
     * If false, comments are filtered out.
     */
    private final boolean showComments;
    /**
     * If false, highlights are filtered out.
     */
    private final boolean showHighlights;
    /**
     * If false, track changes are filtered out.
     */
    private final boolean showTrackChanges;
    /**
     * If false, reviews from read only contexts are filtered out.
     */
    private final boolean showReadOnlyContexts;
    /**
     * Document viewport.
     */
    private IAuthorViewport viewport; 
    
    /**
     * Sets filters for the condition to use to display review panel contents.
     * @param author the author filter (or null)
     * @param viewport the parent viewport
     */
    public ReviewFilter(String author, IAuthorViewport viewport) {
      // The option flags are read once here. A later change to the options needs a new
      // ReviewFilter.
      this.showComments = Options.getInstance().getBooleanProperty("review.view.show.comments");
      this.showHighlights = Options.getInstance().getBooleanProperty("review.view.show.highlights");
      this.showTrackChanges = Options.getInstance().getBooleanProperty("review.view.show.track.changes");
      this.showReadOnlyContexts = Options.getInstance().getBooleanProperty("author.review.panel.show.reviews.from.read.only.contexts");
      this.author = author;
      this.viewport = viewport;
    }
    /**
     * The author whose highlights should be shown.
     * The value null matches all authors.
     * @return the author
     */
    public String getAuthor() {
      return author;
    }
    /**
     * Whether comments are shown.
     * @return the showComments
     */
    public boolean getShowComments() {
      return showComments;
    }
    /**
     * Whether highlights are shown.
     * @return the showHighlights
     */
    public boolean getShowHighlights() {
      return showHighlights;
    }
    /**
     * Whether track changes are shown.
     * @return the showTrackChanges
     */
    public boolean getShowTrackChanges() {
      return showTrackChanges;
    }
    /**
     * Whether reviews from read only contexts are shown.
     * @return the showReadOnlyContexts
     */
    public boolean getShowReadOnlyContexts() {
      return showReadOnlyContexts;
    }
    /**
     * get the parent viewport.
     * @return the viewport
     */
    public IAuthorViewport getViewport() {
      return viewport;
    }
    /**
     * The user has a predicate for deciding if a specified highlight should be included in the list.
     * @return true if user has added one or more filters
     */
    public boolean isFiltering() {
      // Any non-null author counts as filtering, including an empty string. Any display flag that
      // is turned off also counts.
      return (author != null || ! showComments || ! showHighlights || ! showTrackChanges || ! showReadOnlyContexts);
    }
  }

}
