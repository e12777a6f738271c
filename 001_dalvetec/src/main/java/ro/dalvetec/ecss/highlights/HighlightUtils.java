package ro.dalvetec.ecss.highlights;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.changetracking.ChangeTrackingManager;
import ro.dalvetec.ecss.changetracking.TrackedChangeHighlight;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.document.DocumentEdit;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * Utility to manage the Highlight instances.
 */
public class HighlightUtils {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(HighlightUtils.class.getName());

  /**
   * Find the first change after an offset and return it.
   * 
   * @param highlights is the list of candidates
   * @param offset is the reference position
   * 
   * @return The first highlight starting after the offset, or the last highlight if there is none.
   */
  public static Range findFirstAfter(List<? extends Range> highlights, int offset) {
    // Scans in list order and takes the first start strictly greater than the offset. For starts
    // 5, 10 and 20, offset 10 gives 20 and offset 25 gives 20, the last one. An empty list gives
    // null.
    Range selectedAuthorEntry = null;
    for (int i = 0; i < highlights.size(); i++) {
      Range authorEntry = highlights.get(i);
      if (authorEntry.getStartOffset() > offset) {
        selectedAuthorEntry = authorEntry;
        break;
      }
    }
    // Not found => access last element
    if (selectedAuthorEntry == null && highlights.size() > 0) {
      selectedAuthorEntry = highlights.get(highlights.size() - 1);
    }
    return selectedAuthorEntry;
  }

  /**
   * Create clones of the given Persistent Highlights in a document.
   * 
   * <p>
   * The new PersistentHighlight instances will be managed by the given PersistentHighlightManager, but
   * associated with a new document.
   * </p>
   * 
   * @param highlightManager contains all PersistentHighlight instances across the document.
   * @param document where new instances are added.
   * @param originalHighlights are the PersistentHighlight instances to clone.
   * @param positionShift offset adjustment for the clone.
   * @param silent Whether the operation will silently update almost the components sharing this document.
   * 
   * @return List of added persistent highlights.
   */
  public static List<AuthorPersistentHighlight> cloneHighlights(
      PersistentHighlightManager highlightManager, 
      Content document,
      List<AuthorPersistentHighlight> originalHighlights,
      int positionShift, 
      boolean silent) {
    // Null or empty input returns null, not an empty list. Highlights whose positions fail are
    // logged and skipped, so the result can be shorter than the input.
    List<AuthorPersistentHighlight> newHighlights = null;
    if (originalHighlights != null && !originalHighlights.isEmpty()) {
      int size = originalHighlights.size();
      for (int i = 0; i < size; i++) {
        AuthorPersistentHighlight next = originalHighlights.get(i);
        // Both ends move by the same shift, so 10..15 with a shift of 100 becomes 110..115.
        int startOffset = next.getStartOffset() + positionShift;
        int endOffset = next.getEndOffset() + positionShift;
        if (newHighlights == null) {
          newHighlights = new ArrayList<AuthorPersistentHighlight>();
        }
        try {
          newHighlights.add(
              highlightManager.addPersistentHighlight(
                  document.createPosition(startOffset), 
                  document.createPosition(endOffset), 
                  next.getType(), 
                  ((Range) next).getClonedProperties(),
                  silent));
        } catch (BadLocationException e) {
          logger.error(e.getMessage(), e);
        }
      }
    }
    return newHighlights;
  }

  /**
   * Copy change tracking annotations.
   * 
   * <p>
   * The comments are handled by the other clone call.
   * </p>
   * 
   * @see ro.dalvetec.ecss.highlights.HighlightUtils#cloneHighlights(ro.dalvetec.ecss.highlights.PersistentHighlightManager,
   *      ro.dalvetec.ecss.extensions.api.Content, java.util.List, int, boolean)
   * 
   * @param highlightManager contains all PersistentHighlight instances across the document.
   * @param document where new instances are added.
   * @param originalHighlights are the PersistentHighlight instances to clone.
   * @param positionShift offset adjustment for the clone.
   * @param silent Whether the operation will silently update almost the components sharing this document.
   */
  public static void copyToTracking(
      ChangeTrackingManager highlightManager, 
      Content document,
      List<AuthorPersistentHighlight> originalHighlights,
      int positionShift, 
      boolean silent) {
    
   
    if (originalHighlights != null && !originalHighlights.isEmpty()) {
      int size = originalHighlights.size();
      for (int i = 0; i < size; i++) {
        AuthorPersistentHighlight next = originalHighlights.get(i);
        // Only tracked changes are copied; any other highlight is skipped without notice.
        if (next instanceof TrackedChangeHighlight) {
          // Clone the highlight properties.
          int startOffset = next.getStartOffset() + positionShift;
          int endOffset = next.getEndOffset() + positionShift;
          try {
            highlightManager.insertChange(
                TrackedChangeHighlight.createFromHighlight(
                    document, 
                    (Range) next, 
                    startOffset, 
                    endOffset),
                silent);

          } catch (BadLocationException e) {
            logger.error(e.getMessage(), e);
          }
        }
      }
    }
  }
  
  /**
   * Is this highlight still visible in the document ?
   * @param document is used to verify if the position is still attached.
   * @param highlight is the highlight to verify.
   * @return true if visible, otherwise false.
   */
  public static boolean isVisible(DocumentEdit document, AuthorPersistentHighlight highlight) {
    boolean isVisible = false;
    try {
      // When visibility is ignored, no node lookup happens and the result is true. A bad offset
      // gives false and is logged only at debug level.
      isVisible = 
          document.isVisibilityIgnored() 
          || AuthorReferenceUtil.isDisplayed(
              AuthorReferenceUtil.getNodeAt(document.getDocument(), highlight.getStartOffset()), true);
    } catch (BadLocationException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    return isVisible;
  }
  
  /**
   * Tells whether a change or comment is visible for a user.
   * 
   * @param range The considered range.
   * @param change Contain all the changes. 
   * @param comments Contain comment ranges.
   * @param user The current user
   * 
   * @return false if the range or one of the related highlights in its thread belongs to the user.
   */
  public static boolean isChangeVisibleFor(
      Range range,
      ChangeTrackingManager change, 
      PersistentHighlightManager comments,
      String user) {
    // Only changes and comments overlapping the range are candidates, so thread members outside it
    // cannot be reached.
    boolean isVisible = true;
    List<Range> rangeIndex = new ArrayList<Range>();
    int startOffset = range.getStartOffset();
    int endOffset = range.getEndOffset();
    List<Range> trackChanges = change.getHighlightsAt(startOffset, endOffset, false);
    if (trackChanges != null) {
      rangeIndex.addAll(trackChanges);
    }
    List<Range> allComments = comments.findOverlappingHighlights(
        startOffset, 
        endOffset, 
        AuthorPersistentHighlight.PersistentHighlightType.COMMENT, 
        false); 
    if (allComments != null) {
      rangeIndex.addAll(allComments);
    }
    
    // A range authored by the user is never visible to that user.
    if (Equaler.verifyEquals(user, range.getAuthor())) {
      isVisible = false;
    } else if (range.getParentId() == null && range.getId() == null) {
      isVisible = true;
    } else {
      // Comment thread: explore the parents up to the root, then the children of the root.
      Map<String, List<Range>> childIndex = new HashMap<String, List<Range>>(1);
      HashMap<String, List<Range>> parentIndex = new HashMap<String, List<Range>>(1);
      for (Range candidate : rangeIndex) {
        String childId = candidate.getId();
        String parentId = candidate.getParentId();
        putHighlight(childIndex, childId, candidate);
        putHighlight(parentIndex, parentId, candidate);
      }
      
      Range currentInParent = range;
      Range start = null;
      while (true) {
        String queriedId = currentInParent.getParentId();
        Range parent = null;
        List<Range> parents = childIndex.get(queriedId);
        if (parents != null) {
          // Of the candidates sharing the parent ID, the first one that contains the current
          // highlight is taken.
          for (Range candidate : parents) {
            // The parent must contain the current highlight.
            if (candidate.getStartOffset() <= currentInParent.getStartOffset() 
                && candidate.getEndOffset() >= currentInParent.getEndOffset()) {
              parent = candidate;
              // Any ancestor written by the user hides the range.
              if (Equaler.verifyEquals(user, candidate.getAuthor())) {
                // Hide everything.
                isVisible = false;
                break;
              }
              break;
            }
          }
        }
        if (!isVisible) {
          break;
        }

        // Continue with this parent if it exists.
        if (parent != null) {
          currentInParent = parent;
        } else {
          // start is the topmost reachable ancestor, or the range itself when it has no reachable
          // parent.
          start = currentInParent;
          // Break the children exploration.
          break;
        }
        
      }

      // Check the thread below the root.
      if (isVisible && start != null) {
        isVisible = isVisibleInThread(user, start, parentIndex);
      }
    }
      
    return isVisible;
  }

  /**
   * Register a highlights based on their parent's ID.
   * 
   * @param index Index to update.
   * @param id ID to use as a key.
   * @param highlight Highlight to be added.
   */
  private static void putHighlight(
      Map<String, List<Range>> index, 
      String id, 
      Range highlight) {
    if (id != null) {
      List<Range> list = index.get(id);
      if (list == null) {
        list = new ArrayList<Range>(1);
        index.put(id, list);
      }
      list.add(highlight);
    }
  }
  
  /**
   * Navigate all contained children and check that none of them belongs to the user.
   * 
   * @param user User requesting the thread.
   * @param start Highlight used as the root.
   * @param rangeIndex All commments that can be browsed to, hashed by parent ID.
   * @return true if the thread is visible, otherwise false.
   */
  private static boolean isVisibleInThread(
      String user,
      Range start,
      Map<String, List<Range>> rangeIndex) {
    // The thread is hidden if the user wrote this highlight or any descendant within its offsets.
    // Children outside the parent's offsets are ignored.
    boolean isVisible = !Equaler.verifyEquals(user, start.getAuthor());
    if (isVisible) {
      List<Range> children = rangeIndex.get(start.getId()); 
      if (children != null) {
        for (Range addedChild : children) {
          if (addedChild.getStartOffset() >= start.getStartOffset()
              && addedChild.getEndOffset() <= start.getEndOffset()) {
            isVisible = isVisibleInThread(user, addedChild, rangeIndex);
            if (!isVisible) {
              // No point in going any further.
              break;
            }
          }
        }
      } else {
        isVisible = true;
      }
    }
    return isVisible;
  }

  /**
   * <p>Filter out replies whose parent is neither in the given list nor the tracked change at their start.</p>
   * Replies whose parent is the tracked change at their start are left out as well.
   * @param comments The list of comments to filter. 
   * @param changeTracking The change tacker to be used for comments' parenting decision. 
   * @return The filtered comments.
   */
  public static List<Range> filterSuperseded(List<Range> comments, ChangeTrackingManager changeTracking) {
    List<Range> filteredComments = new ArrayList<Range>();
    List<String> parentsId = new ArrayList<String>(1);
    for (Range comment : comments) {
      // Collects each comment's own ID, so that replies can be matched to a parent in the list.
      String parentId = comment.getId();
      if (parentId != null) {
        parentsId.add(parentId);
      }
    }

    for (Range range : comments) {
      String originId = range.getParentId();
      if (originId == null) {
        // Not a reply, keep it.
        filteredComments.add(range);
      } else {
        // There's a parent.
        if (!parentsId.contains(originId)) {
          // This parent is not found in the comments.
          Range parentingChange = changeTracking.getChangeAt(range.getStartOffset());
          if (parentingChange == null || !Equaler.verifyEquals(originId, parentingChange.getId())) {
            filteredComments.add(range);
          }
        }
      }
    }

    return filteredComments;
  }
}
