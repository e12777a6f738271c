package ro.dalvetec.ecss.component.ui.review;

import java.util.List;

import javax.swing.AbstractListModel;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Manages a list of review highlights.
 */
public class ReviewListModel extends AbstractListModel implements HighlightVisibility {
  /**
   * The highlight manager.
   */
  private ReviewHighlightList highlightList;

  /**
   * Constructor.
   * 
   * @param viewport The parent viewport.
   * @param filterStateShowComments Not used.
   * @param filterStateShowHighlights Not used.
   * @param filterStateShowTrackChanges Not used.
   * @param filterStateShowReadonlyContexts Not used.
   * @param authorFilterIn An author to filter highlights by, or null.
   */
  public ReviewListModel(
      final AuthorComponent4 viewport, 
      boolean filterStateShowComments, 
      boolean filterStateShowHighlights, 
      boolean filterStateShowTrackChanges, 
      boolean filterStateShowReadonlyContexts, 
      String authorFilterIn) {
    highlightList = new ReviewHighlightList(viewport, authorFilterIn);
    // Announces the whole initial list as the interval 0..size-1.
    if (getSize() > 0) {
      fireIntervalAdded(this, 0, getSize() - 1);
    }
  }
  
  @Override
  public int getSize() {
    return highlightList.getCount();
  }

  @Override
  public Range getElementAt(int index) {
    return highlightList.getHighlight(index);
  }
  
  /**
   * Delete highlight.
   * @param h A highlight to delete
   * @return true if the highlight was removed
   */
  public boolean removeHighlight(Range h) {
    boolean isRemoved = false;
    // The index is taken before removal, because removal shifts the items after it.
    int elementIndex = highlightList.indexOfHighlight(h);
    if (elementIndex >= 0) {
      isRemoved = highlightList.removeHighlight(h);
      if (isRemoved) {
        fireIntervalRemoved(this, elementIndex, elementIndex);
      }
    }
    return isRemoved;
  }
  
  @Override
  public String toString() {
    return highlightList.toString();
  }
  
  /**
   * Get the highlight at the specified index
   * @param index The index of the highlight to return
   * @return The highlight
   */
  public Range getHighlight(int index) {
    return highlightList.getHighlight(index);
  }

  /**
   * Get the author filter.
   * @return the name of the user to filter by, or null or "" for no filter.
   */
  public String getAuthorFilter() {
    return highlightList.getAuthorFilter();
  }

  /**
   * Is the passed in highlight being displayed?
   * @param h The highlight to check
   * @return true if being displayed
   */
  @Override
  public boolean isDisplayed(Range h) {
    // indexOfHighlight returns -1 for highlights hidden by the filter, so those are reported as
    // not displayed.
    return (highlightList.indexOfHighlight(h) != -1);
  }

  /**
   * Get index for highlight
   * @param h The highlight to check.
   * @return the index
   */
  public int indexOfHighlight(Range h) {
    return highlightList.indexOfHighlight(h);
  }

  /**
   * Reloads the review panel contents.
   */
  public void refresh() {
    // The old size is taken before the reload. For example, with 5 old and 3 new items, 0..4 is
    // removed and then 0..2 is added.
    int removed_ctn = getSize();
    highlightList.reload();
    if (removed_ctn > 0) {
      fireIntervalRemoved(this, 0, removed_ctn - 1);
    }
    int added_ctn = getSize();
    if (added_ctn > 0) {
      fireIntervalAdded(this, 0, added_ctn - 1);
    }
  }

  /**
   * Reload the review list with the specified reviewer filter.
   * @param authorFilter The new reviewer filter
   */
  public void setAuthorFilter(String authorFilter) {
    int removed_ctn = getSize();
    // Events fire only when the filter actually changed.
    boolean doChange = highlightList.setAuthorFilter(authorFilter);
    if (doChange) {
      if (removed_ctn > 0) {
        fireIntervalRemoved(this, 0, removed_ctn - 1);
      }
      int added_ctn = getSize();
      if (added_ctn > 0) {
        fireIntervalAdded(this, 0, added_ctn - 1);
      }
    }
  }
  
  /**
   * Get all highlights.
   * 
   * @return list of Range.
   */
  public List<Range> getHighlights() {
    return highlightList.getHighlights();
  }

  /**
   * Get the rank of a highlight.
   * @param h The highlight to search.
   * @return The rank.
   */
  public int getHighlightRank(Range h) {
    return highlightList.getHighlightRank(h);
  }
  
  /**
   * For the specified set of selected highlights, delete them from the list.
   * 
   * @param highlights
   */
  public void removeHighlights(List<Range> highlights) {
    // Removed one at a time so each event carries the index valid at that moment.
    for (Range h : highlights) {
      removeHighlight(h);
    }
  }
  
  /**
   * For the specified set of selected highlights, replace them in the list.
   * 
   * @param highlights
   */
  public void replaceHighlights(List<Range> highlights) {
    // Removing first and then adding places each highlight where the store orders it now.
    removeHighlights(highlights);
    addHighlights(highlights);
  }
  
  /**
   * Add the list of selected highlights to the current list.
   * @param highlights
   */
  public void addHighlights(List<Range> highlights) {
    highlightList.addHighlights(highlights);
      for (Range h : highlights) {
        // The index is looked up after the add. Highlights that the filter keeps out of the list
        // fire no event.
        int index = highlightList.indexOfHighlight(h);
        if (index >= 0) {
          fireIntervalAdded(this, index, index);
        }
      }
  }

  /**
   * For working with the highlights.
   * @return the highlightList
   */
  public ReviewHighlightList getHighlightList() {
    return highlightList;
  }
}
