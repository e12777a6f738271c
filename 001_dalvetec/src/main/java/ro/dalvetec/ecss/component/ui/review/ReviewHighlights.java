package ro.dalvetec.ecss.component.ui.review;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.highlight.filter.HighlightMark;
import ro.dalvetec.ecss.highlights.ChangeAttributeValue;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Utility for getting highlight metadata.
 */
public class ReviewHighlights {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger =
      LoggerFactory.getLogger(ReviewHighlights.class.getName());
  
  /**
   * Return the list of highlights that are now visible.
   * 
   * @param viewport The parent viewport.
   * @return list of Range
   */
  public static List<Range> getVisibleHighlights(IAuthorViewport viewport) {
    // The visible rectangle is converted to a model range from its top-left to its bottom-right
    // corner.
    Rectangle r = viewport.getHost().getViewportBounds();
    int startOffset = viewport.viewToModel(r.x, r.y).getOffset();
    int endOffset = viewport.viewToModel(r.x + r.width, r.y + r.height).getOffset();
    List<Range> ret = new ArrayList<>();

    LayoutContext layoutContext = viewport.getController().getLayoutContext();
    List<Range> com 
      = layoutContext.getComments().getHighlightsBetween(startOffset, endOffset, true);
    List<Range> tc 
      = layoutContext.getTrackChanges().getHighlightsBetween(startOffset, endOffset, true);
    // Either lookup may return null; those are skipped.
    if (com != null) {
      ret.addAll(com);
    }
    if (tc != null) {
      ret.addAll(tc);
    }

    // Comments and track changes are merged into one list in Range's natural order.
    Collections.sort(ret);
    return ret;
  }

  /**
   * Get list of Range of highlights that strictly match the current caret position.
   * This means: 
   * <ol>
   * <li>highlight starts immediately before the current caret,</li>
   * <li>highlight covers the element for which the caret is inside the start tag,</li>
   * <li>a surround highlight starts at the start of the selected node for which the caret is immediately after the end tag.</li>
   * </ol>
   * @param viewport The parent viewport.
   * @return the highlights.
   */
  public static List<Range> getCaretHighlights(IAuthorViewport viewport) {
    int caretPos = viewport.getCaretOffset();
    List<Range> ret = new ArrayList<>();

    LayoutContext layoutContext = viewport.getController().getLayoutContext();
    // The window caret-1..caret catches highlights that start right before the caret. For example,
    // caret 10 searches 9..10.
    List<Range> com 
      = layoutContext.getComments().getHighlightsBetween(caretPos - 1, caretPos, true);
    List<Range> tc 
      = layoutContext.getTrackChanges().getHighlightsBetween(caretPos - 1, caretPos, true);
    //for comments, only add the ones that are not attribute highlights
    if (com != null) {
      for (Range t: com) {
        // Attribute comment highlights are excluded here. They are added below only for the
        // element whose start holds the caret or which is selected.
        if (! ChangeAttributeValue.isAttributeHighlight(t)) {
          ret.add(t);
        }
      }
    }
    if (tc != null) {
      ret.addAll(tc);
    }

    //add the highlights of the selected element or of the element whose start tag holds the caret
    try {
      AuthorElement node = null;
      ContainerNode selectedNode = viewport.getFullySelectedNode();
      // type 0 is an element node
      if (selectedNode != null
        && selectedNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        node = (AuthorElement) selectedNode;
      }
      // A fully selected element takes precedence over the element at the caret.
      if (node == null) {
        ContainerNode caretNode = viewport.getController().getNodeAtOffset(caretPos);
        // True only when the caret is just inside the start tag. For example, an element starting
        // at 20 matches caret 21.
        if (caretNode != null
          && caretNode.getType() == AuthorNode.NODE_TYPE_ELEMENT
           && caretNode.getStartOffset() + 1 == caretPos) {
          node = (AuthorElement) caretNode;
        }
      }
      if (node != null) {
        LinkedHashMap<String, Range> highlights 
          = layoutContext.getTrackChanges().getElementHighlights(node, true);
        if (highlights != null) {
          ret.addAll(highlights.values());
        }
        //add the attribute highlights from the start of the element
        List<Range> startHighlights 
          = layoutContext.getComments().getHighlightsBetween(
            node.getStartOffset(), 
            node.getStartOffset(), true);
        if (startHighlights != null) {
          for (Range at: startHighlights) {
            if (ChangeAttributeValue.isAttributeHighlight(at)) {
              ret.add(at);
            }
          }
        }
      }
      // The caret sits right after the selected node. For example, a node ending at 40 matches
      // caret 41. Surround changes are looked up at the node's start.
      if (selectedNode != null 
        && caretPos == selectedNode.getEndOffset() + 1) {
        //if its a surround, add it
        List<Range> endHighlights 
          = layoutContext.getTrackChanges().getHighlightsBetween(
            selectedNode.getStartOffset(), 
            selectedNode.getStartOffset(), true);
        if (endHighlights != null) {
          for (Range at: endHighlights) {
            if ("surround".equals(at.getChangeType())) {
              ret.add(at);
            }
          }
        }
      }
    } catch (BadLocationException ex) {
      // The highlights gathered before the failure are still returned.
      logger.error(ex.getMessage(), ex);
    }
    return ret;
  }

  /**
   * Add related changes to the highlights.
   * If the track changes display mode is not 3, then the highlights are returned unchanged.
   * Otherwise, for each highlight the thread of related highlights is added,
   * unless the thread contains a highlight of the current author.
   * @param highlights original selection.
   * @param viewport the parent viewport.
   * @return list of Range to apply.
   */
  public static List<Range> addRelatedChanges(List<Range> highlights, IAuthorViewport viewport) {
    if (highlights != null) {
      LayoutContext layoutContext = viewport.getController().getLayoutContext();
      // In any display mode other than 3, the input list is returned unchanged.
      if (layoutContext.getTrackChanges().getDisplayMode() == 3) {
        // A new list is built so the input list is not changed. The originals come first and
        // thread members are appended after them.
        List<Range> newHighlights = new ArrayList<>();
        newHighlights.addAll(highlights);
        for (Range sh : highlights) {
          if (sh.getChangeData() != null) {
            List<Range> others = null;
            String user = viewport.getController().getLayoutContext().getChangeListener().getCurrentAuthor();
            List<Range> ct = layoutContext.getCommentThread(sh, false);
            if (ct != null) {
              for (Range o : ct) {
                // If any member of the thread is by the current author, the whole thread is
                // skipped.
                if (user.equals(o.getAuthor())) {
                  others = null;
                  break;
                } else {
                  if (others == null) {
                    others = new ArrayList<>();
                  }
                  if (! newHighlights.contains(o)) {
                    others.add(o);
                  }
                }
              }
              if (others != null) {
                newHighlights.addAll(others);
              }
            }
          }
        }
        return newHighlights;
      }
    }
    return highlights;
  }
  
  /**
   * Returns a new list consisting of all the TrackChanges and comments in the current display thread.
   * @param provided The original list of highlights
   * @param manager The HighlightVisibility used for checking if visible
   * @param viewport the parent viewport
   * @return The new list, with the highlights in provided list first, and the others after, in thread-order.
   */
  public static List<Range> addLinkedHighlights(List<Range> provided, HighlightVisibility manager, IAuthorViewport viewport) {
    LayoutContext layoutContext = viewport.getController().getLayoutContext();
    // In display mode 3, only highlights not already displayed are kept, together with their
    // undisplayed thread members. Displayed ones are dropped even from the provided list.
    if (provided != null && layoutContext.getTrackChanges().getDisplayMode() == 3) {
      List<Range> newList = new ArrayList<>();
      for (Range sh: provided) {
        if (! manager.isDisplayed(sh)) {
          if (! newList.contains(sh)) {
            newList.add(sh);
            List<Range> others = layoutContext.getCommentThread(sh, false);
            if (others != null) {
              for (Range o: others) {
                if (! manager.isDisplayed(o)) {
                  if (! newList.contains(o)) {
                    newList.add(o);
                  }
                }
              }
            }
            
          }
        }
      }

      return newList;
    } else {
      return provided;
    }
  }

  /**
   * Checks if the highlight is the last one in the review list, or only followed by comments with a non-zero rank.
   * @param h The highlight to check.
   * @param reviewList the review list.
   * @return true if no other highlight follows this highlight.
   */
  public static boolean isTrailingHighlight(Range h, ReviewHighlightList reviewList) {
    boolean isRejectedDeletion = false;
    List<Range> list = reviewList.getHighlights();
    // An absent highlight gives -1, so the scan starts at 0. For an empty list this returns true.
    int hindex = list.indexOf(h);
    if (hindex + 1 == list.size()) {
      isRejectedDeletion = true;
    } else {
      isRejectedDeletion = true;
      for (int i = hindex + 1; i < list.size(); i++) {
        Range h2 = list.get(i);
        // Comments with a non-zero rank do not count as following highlights. Any other highlight
        // ends the scan with false.
        if (h2.getType() == AuthorPersistentHighlight.PersistentHighlightType.COMMENT && reviewList.getHighlightRank(h2) != 0) {
          continue;
        } else {
          isRejectedDeletion = false;
          break;
        }
      }
    }
    return isRejectedDeletion;
  }

  /**
   * Sort the passed in list by comparing the timestamps of the highlights.
   * @param isAscending The sort-order is ascending if true, otherwise descending
   * @param list The list to sort
   */
  public static void sortHighlights(boolean isAscending, List<HighlightMark> list) {
    list.sort((f1, f2) -> {
      Range h1 = f1.getHighlight();
      Range h2 = f2.getHighlight();
      long o1 = h1.getTime();
      long o2 = h2.getTime();
      // Only the sign is used, reduced to -1, 0 or 1. Descending order swaps the operands.
      // List.sort is stable, so equal timestamps keep their previous order.
      long o = o1 - o2;
      if (! isAscending) {
        o = o2 - o1;
      }
      int x = 0;
      if (o < 0) {
        x = -1;
      } else if (o > 0) {
        x = 1;
      }
      return x;
    });
  }

}
