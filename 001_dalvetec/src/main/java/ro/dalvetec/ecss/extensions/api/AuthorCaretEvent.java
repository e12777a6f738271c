package ro.dalvetec.ecss.extensions.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A caret selection event.
 * Selections are represented as a list of start/end offsets pairs.
 * 
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public class AuthorCaretEvent {
  /**
   * Current caret offset.
   */
  private final int offset;
  /**
   * The current ancestor node where the selection is.
   */
  private final AuthorNode node;

  /**
   * Selected content.
   */
  private final List<int[]> selection;
  
  
  /**
   * Constructor.
   * 
   * @param offset Current caret offset.
   * @param selection A list of start/end offsets pairs representing the selection.
   * @param node The current ancestor node where the selection is.
   */
  public AuthorCaretEvent(int offset, List<int[]> selection, AuthorNode node) {
    this.offset = offset;
    
    List<int[]> selectionTmp = null;
    // A null or empty selection becomes a single [offset, offset] interval. Without it, size() - 1 would be
    // -1 in the getters and get() would throw.
    if (selection == null || selection.isEmpty()) {
      selectionTmp = new ArrayList<int[]>(1);
      selectionTmp.add(new int[] {offset, offset});
    } else {
      selectionTmp = new ArrayList<int[]>(selection);
    }
    // The list is copied, so later changes to the caller's list do not reach this event. The int[]
    // pairs themselves are shared, not copied.
    this.selection = new ArrayList<int[]>(selectionTmp);
    this.node = node;
  }

  /**
   * @return The offset for the caret move event.
   */
  public int getOffset() {
    return offset;
  }

  /**
   * Get the current ancestor node where the selection is.
   * @return the current ancestor node where the selection is.
   */
  public AuthorNode getNode() {
    return node;
  }

  /**
   * get the selection start of the last selection interval.
   * @return The selection start offset.
   */
  public int getSelectionStart() {
    // Only the last interval counts: for [[2, 5], [8, 12]] the start is 8 and the end is 12.
    return selection.get(selection.size() - 1)[0];
  }

  /**
   * get the selection end of the last selection interval.
   * @return The selection end offset.
   */
  public int getSelectionEnd() {
    return selection.get(selection.size() - 1)[1];
  }
  
  /**
   * Get a list with the start and end offsets of the selection intervals.
   *
   * @return The caret selection intervals or a single [offset, offset] interval if no selection was given.
   */
  public List<int[]> getSelectionIntervals() {
    return selection;
  }

  /**
   * Translate this event to a String.
   * 
   * @return A string representation for this event.
   */
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("Caret moved event node ").append(node).append(" offset ").append(offset);
    List<int[]> list = getSelectionIntervals();
    if (list != null && !list.isEmpty()) {
      for (Iterator<int[]> iterator = list.iterator(); iterator.hasNext();) {
        int[] all = iterator.next();
        stringBuilder.append("Sel: ").append(Arrays.toString(all));
        if (iterator.hasNext()) {
          stringBuilder.append(" ");
        }
      }
    }
    return stringBuilder.toString();
  }
}
