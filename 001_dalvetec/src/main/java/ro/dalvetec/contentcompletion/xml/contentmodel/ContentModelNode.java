/*
 * Holds a parsed content model as a tree of typed nodes and tests whether a list of child element
 * names fits it. matches starts matchFrom at the root with no saved state, while choice and
 * repetition nodes push MatchState records onto a shared stack as resume points, each holding a
 * node path below the root and the name index to retry from. When a pass fails or stops short of
 * the last name, matches pops a record and replays from the root, with nodes consuming the head of
 * the path to steer down to the resume point.
 */
package ro.dalvetec.contentcompletion.xml.contentmodel;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentModelNode {

  private static final Logger LOG =
      LoggerFactory.getLogger(ContentModelNode.class
              .getName());

  /**
   * Node kinds tested by matchFrom with equals; a node with any other type, or none, fails unless
   * every name has already been consumed.
   */
  public static final String TYPE_LEAF = "LEAF";
  public static final String TYPE_SEQUENCE = "SEQUENCE";
  public static final String TYPE_ONE_OR_MORE = "ONE_OR_MORE";
  public static final String TYPE_ZERO_OR_MORE = "ZERO_OR_MORE";
  public static final String TYPE_OPTIONAL = "OPTIONAL";
  public static final String TYPE_CHOICE = "CHOICE";

  private String type;
  /**
   * Stays null until the first addChild; childIterator and childCount treat null as no children.
   */
  List<ContentModelNode> children;
  private String name;
  /**
   * Set only by addChild and followed upward by pathBetween to build resume paths.
   */
  private ContentModelNode parent;
  /**
   * Failure result of matchFrom; any other result is the index of the next unconsumed name.
   */
  private static final int NO_INDEX = -1;
  private boolean mixedContent = false;

  /**
   * Shared empty list so childIterator never returns null.
   */
  @SuppressWarnings("unchecked")
  private static final ImmutableList<ContentModelNode> NO_CHILDREN = ImmutableList.of();

  public ContentModelNode() {
    this(null, null, null, null);
  }

  ContentModelNode(String type, String name) {
    this(type, name, null, null);
  }

  private ContentModelNode(String type, String name,
                          List<ContentModelNode> children, ContentModelNode parent) {
    this.type = type;
    this.name = name;
    this.children = children;
    this.parent = parent;
  }

  public boolean isMixedContent() {
    return mixedContent;
  }

  public void setMixedContent(boolean mixedContent) {
    this.mixedContent = mixedContent;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public Iterator<ContentModelNode> childIterator() {
    if (children == null) {
      return NO_CHILDREN.iterator();
    }
    return children.iterator();
  }

  public String getName() {
    return name;
  }

  /**
   * Reparents the child before adding it, which pathBetween depends on.
   */
  public void addChild(ContentModelNode child) {
    child.parent = this;
    if (children == null) {
      children = new ArrayList<ContentModelNode>(1);
    }
    children.add(child);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    appendTree(0, builder);
    // Prints this node's type and name, then an indented tree of it and its descendants, one space
    // per level.
    return "\n[ Type: "+type+" Name: "+name+" Children: "+builder.toString()+"]";
  }

  private void appendTree(int level, StringBuilder sb) {
    for (int i = 0; i < level; i++) {
      sb.append(" ");
    }
    sb.append("[ Type: "+type+" Name: "+name+"]\n");
    if (children != null) {
      for (ContentModelNode childNode : children) {
        childNode.appendTree(level + 1, sb);
      }
    }
  }

  /**
   * For a SEQUENCE root holding ZERO_OR_MORE(a) and names [a, a], the first pass matches one a,
   * pushes {path [ZERO_OR_MORE], index 1} and returns 1; that falls short of 2, so the record is
   * popped, the replay repeats the child from index 1, reaches 2 and the result is true. Records
   * left on the stack are dropped.
   */
  public boolean matches(List<String> names) {
    Stack<MatchState> states = new Stack<ContentModelNode.MatchState>();
    int matched = this.matchFrom(null, names, 0, this, states);
    while (((matched == NO_INDEX)  || (matched < names.size())) && !states.isEmpty()) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("AccIDX: "+matched);
        LOG.debug("Retry, states size: "+states.size()+" states "+states);
      }
      MatchState state = states.pop();
      matched = this.matchFrom(state, names, 0, this, states);
    }
    return matched == names.size();
  }

  private int matchFrom(MatchState state,
                        List<String> names,
                        int offset,
                        ContentModelNode baseState,
                        Stack<MatchState> states) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Accept idx "+offset+" info: "+ state +" in "+this);
    }
    // Running out of names succeeds at any node, so a prefix such as [a] matches the sequence
    // (a,b).
    if (names.size() == offset) {
      /* We got the final name in list */
      return names.size();
    }

    if (type != null && type.equals(TYPE_LEAF)) {
      String name = names.get(offset);
      int ret = NO_INDEX;
      if (this.name != null && this.name.equals(name)) {
        ret = offset + 1;
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("Leaf says "+ret);
      }
      return ret;
    }

    if (type != null && type.equals(TYPE_SEQUENCE)) {
      Iterator<ContentModelNode> iter = this.childIterator();
      int currentOffset = offset;
      // On a replay, the iterator is moved past the children before the one on the saved path and
      // matching resumes inside it; the remaining children then continue from its result.
      if (state != null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("SEQUENCE - reposition");
        }
        ContentModelNode child = state.path.remove();
        while (iter.hasNext() &&
              iter.next() != child);
        currentOffset = child.matchFrom(state, names, currentOffset, baseState, states);
      }
      while (currentOffset != NO_INDEX && iter.hasNext()) {
        ContentModelNode aChild = iter.next();
        currentOffset = aChild.matchFrom(null, names, currentOffset, baseState, states);
      }
      return currentOffset;
    }

    // An optional node must have exactly one child; a failed child matches zero names, so the
    // offset comes back unchanged, e.g. a? against [b] at offset 0 returns 0.
    if (type != null && type.equals(TYPE_OPTIONAL)) {
      /* Assume there is only one */
      if (this.childCount() != 1) {
        return NO_INDEX;
      }

      ContentModelNode child = children.get(0);
      if (state != null) {
        // The head of the path is consumed here either way, so the child sees only the rest of the
        // path.
        ContentModelNode removed = state.path.remove();
        if (removed != child) {
          LOG.warn("Not its only child "+child+". Node is "+this+", remove is "+removed);
        }
      }
      int ret = child.matchFrom(state, names, offset, baseState, states);
      return ret != NO_INDEX ? ret : offset;
    }

    if (type != null && type.equals(TYPE_CHOICE)) {
      // On a replay, the choice descends into the recorded child when the path goes deeper, or,
      // when the choice itself is the resume point, tries the later alternatives from the saved
      // index.
      if (state != null) {
        Iterator<ContentModelNode> iter = this.childIterator();
        ContentModelNode child = state.path.remove();
        while (iter.hasNext() &&
              iter.next() != child);
        if (!state.path.isEmpty()) {
          return child.matchFrom(state, names, offset, baseState, states);
        } 
        
        /* Child is this last in state */
        while (iter.hasNext()) {
          ContentModelNode ncurChild = iter.next();
          int ret = ncurChild.matchFrom(null, names, state.index, baseState, states);
          if (ret != NO_INDEX) {
            /* Ok, we found a match, 
             * continue from this next
             */
            if (iter.hasNext()) {
              // The saved path ends at the matching alternative, so a replay resumes with the
              // alternatives after it.
              LinkedList<ContentModelNode> path = pathBetween(ncurChild, baseState);
              MatchState newState = new MatchState(path, state.index);
              states.push(newState);
            }
            return ret;
          }
        }
      } else {
        /* Select the first choice we are able satisfy */
        Iterator<ContentModelNode> iter = this.childIterator();

        // The first alternative that matches wins; a choice with no matching alternative falls
        // through to the final NO_INDEX.
        while (iter.hasNext()) {
          ContentModelNode ncurChild = iter.next();
          int ret = ncurChild.matchFrom(null, names, offset, baseState, states);
          if (ret != NO_INDEX) {
            /* Ok, we found a match, 
             * continue from this next
             */
            if (iter.hasNext()) {
              LinkedList<ContentModelNode> path = pathBetween(ncurChild, baseState);
              MatchState newState = new MatchState(path, offset);
              states.push(newState);
            }
            return ret;
          }
        }
      }
    } else
    if (type != null && type.equals(TYPE_ZERO_OR_MORE)) {
      /* Assume there is only one */
      if (this.childCount() != 1) {
        return NO_INDEX;
      }
      if (state == null) {
        /* Clean start, the first iteration */
        ContentModelNode child = children.get(0);
        int ret = child.matchFrom(null, names, offset, baseState, states);
        // A resume point is recorded even when the child fails, at the unchanged offset, because
        // zero repetitions count as a match.
        pushState(ret != NO_INDEX ? ret : offset, baseState, states);
        return ret != NO_INDEX ? ret : offset;
      } else {
        MatchState newState = state;
        // An empty path means this node is the resume point, so the child starts fresh; otherwise
        // the child's own path entry is dropped and the rest is passed down.
        if (newState.path.isEmpty()) {
          newState = null;
        }
        ContentModelNode child = children.get(0);
        if (!state.path.isEmpty()) {
          // Take the state for next iteration
          state.path.remove();
        }
        // Retries start at the saved index, not the caller's offset; a new record is pushed only
        // when the child consumed names, so zero-length repeats cannot loop forever.
        int ret = child.matchFrom(newState, names, state.index, baseState, states);
        if (ret != NO_INDEX && ret != state.index) {
          pushState(ret, baseState, states);
        }
        return ret;
      }
    } else
    if (type != null && type.equals(TYPE_ONE_OR_MORE)) {
      /* Assume there is only one */
      if (this.childCount() != 1) {
        return NO_INDEX;
      }
      if (state == null) {
        /* Clean start, the first iteration */
        ContentModelNode child = children.get(0);
        int ret = child.matchFrom(null, names, offset, baseState, states);
        // Unlike zero-or-more, a failed first iteration is a failure and records nothing.
        if (ret != NO_INDEX) {
          pushState(ret, baseState, states);
        }
        return ret;
      } else {
        MatchState newState = state;
        if (newState.path.isEmpty()) {
          newState = null;
        }
        ContentModelNode child = children.get(0);
        if (!state.path.isEmpty()) {
          // Take the state for next iteration
          state.path.remove();
        }
        int ret = child.matchFrom(newState, names, state.index, baseState, states);
        if (ret != NO_INDEX && ret != state.index) {
          pushState(ret, baseState, states);
        }
        return ret;
      }
    }

    /* Unknown valid type, assume the worst */
    return NO_INDEX; 
  }
    
  private void pushState(int index, ContentModelNode baseState, Stack<MatchState> states) {
    /* Push back all context in the path */
    LinkedList<ContentModelNode> path = pathBetween(this, baseState);
    MatchState newState = new MatchState(path, index);
    states.push(newState);
    if (LOG.isDebugEnabled()) {
      LOG.debug("Push state for content model node "+this+" push "+newState);
    }
  }
  
  /**
   * Builds the chain from just below target down to node by following parent links and prepending;
   * node must be target or one of its descendants, and node equal to target gives an empty path.
   */
  private LinkedList<ContentModelNode> pathBetween(ContentModelNode node, ContentModelNode target) {
    LinkedList<ContentModelNode> path = new LinkedList<ContentModelNode>();
    ContentModelNode now = node;
    while (now != target) {
      /* Add to the beginning of the path */
      path.add(0, now);
      now = now.parent;
    }
    return path;
  }

  private final int childCount() {
    if (children == null) {
      return 0;
    } else {
      return children.size();
    }
  }

  /**
   * A resume point for matches: path lists the nodes to walk from the root's child downward and is
   * consumed as the replay descends; index is the name position where retrying starts.
   */
  private static class MatchState {
    LinkedList<ContentModelNode> path;
    int index;
    public MatchState(LinkedList<ContentModelNode> path, int index) {
      this.path = path;
      this.index = index;
    }
    @Override
    public String toString() {
      return "Index "+index+" stack "+path;
    }
  }
}
