package ro.dalvetec.exml.editor.outline;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.outline.TokenItem;

/**
 * Queue to hold events in the working order. The events are filtered on add so
 * that duplicates and redundant events (see comments below) are not processed.
 * 
 */
@SuppressWarnings("serial")
public class TreeEventQueue extends ArrayList {
  
  private static final Logger log = LoggerFactory.getLogger(TreeEventQueue.class.getName());
  /**
   * The debug level is read once, when the class loads. A later change to the logger level has no
   * effect here.
   */
  private static final boolean debugEnabled = log.isDebugEnabled();

  private static final int MAX_EVENTS = 50;

  /**
   * @see java.util.ArrayList#add(java.lang.Object)
   */
  @Override
  public boolean add(Object object) {

    // Null is rejected and reported as not added.
    if (object == null) {
      return false;
    }

    // check if the event is already in the list - if so, don't
    // add to the list
    TreeEvent addEvent = (TreeEvent) object;
    // Once more than 50 events are queued (size 51 or more), any new non-expand event that has a
    // path becomes a STRUCTURE_CHANGED event on the root element path[0]. That event subsumes the
    // queued non-expand events under the same root, which shrinks the queue.
    if (this.size() > MAX_EVENTS) {
      // if too many events are queued, use the root and STRUCTURE_CHANGED -
      // this will cause the subsumes() behavior to do the rest of the filtering work.
      if ((addEvent.type != TreeEvent.TYPE_EXPAND_PATH) && (addEvent.path != null)
              && (addEvent.path.length > 0)) {
        addEvent = new TreeEvent(new Object[] { addEvent.path[0] }, TreeEvent.TYPE_STRUCTURE_CHANGED);
      }
    }

    // Walk the queued events from the last one to the first one
    for (int index = this.size() - 1; index >= 0; --index) {
      if (this.debugEnabled) {
        this.log.debug("Current list event: " + this.get(index));
      }
      
      final TreeEvent currEvent = (TreeEvent) this.get(index);
      
      // Older events covered by the new one are removed, and the new event goes to the end of the
      // queue.
      if (addEvent.subsumes(currEvent) || addEvent.isDuplicateOf(currEvent)) {
        this.remove(index);
        continue;
      }
      // A queued event that covers the new one makes it redundant. Any removals already made in
      // this loop stay in effect.
      if (currEvent.subsumes(addEvent)) {
        return false;
      }
    }

    super.add(addEvent);
    return true;
  }

  /**
   * A queued tree event.
   * 
   */
  public static class TreeEvent {

    public static final int TYPE_STRUCTURE_CHANGED = 1;
    public static final int TYPE_NODES_CHANGED = 2;
    public static final int TYPE_EXPAND_PATH = 3;

    /**
     * The path to the node that changed
     */
    Object[] path;

    /**
     * Which type of change occurred on the node.
     */
    int type;

    /**
     * The path to the node that was changed
     * 
     * @param path The path to the node that was changed
     * @param type The type of change that is to be reported.
     */
    public TreeEvent(Object[] path, int type) {
      this.path = path;
      this.type = type;
    }

    /**
     * The path to the node that was changed
     */
    public Object[] getPath() {
      return this.path;
    }

    /**
     * @return Whether the event is a duplication of another event.
     */
    boolean isDuplicateOf(TreeEvent otherEvent) {
      // Only NODES_CHANGED and EXPAND_PATH events can be duplicates. They must have the same type,
      // the same path length and equal last elements. Both paths must be non-null and non-empty.
      return ((this.type == TYPE_NODES_CHANGED || this.type == TYPE_EXPAND_PATH)
              && this.type == otherEvent.type && this.path.length == otherEvent.path.length && this.path[this.path.length - 1].equals(otherEvent.path[otherEvent.path.length - 1]));
    }

    /**
     * When a StructureChanged event happens high up in the tree, it overrides
     * any other StructureChanged events on children (any children) or any
     * NodesChanged events. Additionally when an expand path comes in, if it is
     * expanding a deeper path on a higher path event, it is subsumed. This does
     * not filter out all possible redundant events, but some extra events are okay.
     * <p>
     * Futhermore, if the expand event is already queued, do not enqueue parent expand events.
     * </p>
     * 
     * @param otherEvent The other event
     * @return Whether this event subsumes the other event.
     */
    boolean subsumes(TreeEvent otherEvent) {
      // A STRUCTURE_CHANGED event with path length n covers every non-expand event whose path is
      // at least n long and has an equal element at index n-1. For example, [r,a] covers [r,a,b].
      // An expand covers a shorter or equal expand with an equal element at the other event's last
      // index, so [r,a,b] covers [r,a].
      return ((this.type == TYPE_STRUCTURE_CHANGED && otherEvent.type != TYPE_EXPAND_PATH
              && this.path.length <= otherEvent.path.length && this.path[this.path.length - 1].equals(otherEvent.path[this.path.length - 1])) || 
                     (this.type == TYPE_EXPAND_PATH
                     && otherEvent.type == this.type 
                     && this.path.length >= otherEvent.path.length
                     && this.path[otherEvent.path.length - 1].equals(otherEvent.path[otherEvent.path.length - 1])));
    }

    /**
     * Debugging support
     * 
     * @return This object as a string.
     */
    @Override
    public String toString() {
      StringBuffer dbg = new StringBuffer();
      if (this.type == TYPE_STRUCTURE_CHANGED) {
        dbg.append("NODE_STRUCTURE_CHANGED -- ");
      } else if (this.type == TYPE_NODES_CHANGED) {
        dbg.append("NODES_CHANGED -- ");
      } else if (this.type == TYPE_EXPAND_PATH) {
        dbg.append("EXPAND PATH -- ");
      }
      dbg.append(Arrays.asList(this.path).toString());
      return dbg.toString();
    }

    /**
     * Check if the event path is valid.
     * 
     * @return valid.
     */
    public boolean hasValidPath() {
      // A path needs at least one element. If a longer path ends in a TokenItem that has no
      // parent, the path is invalid.
      boolean valid = this.path != null && this.path.length> 0;
      if (valid && this.path.length > 1 && this.path[this.path.length - 1] instanceof TokenItem) {
        // check also if the last path item has a parent.
        valid = ((TokenItem)this.path[this.path.length - 1]).getParent() != null;
      }
      return valid;
    }
  }
}
