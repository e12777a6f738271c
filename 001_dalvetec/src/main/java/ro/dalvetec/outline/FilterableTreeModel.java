package ro.dalvetec.outline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model that shows the nodes of another one through a filter. While the filter has a
 * pattern, only the nodes it accepts are shown, with their ancestors so they stay in place; with
 * no pattern the other model shows through unchanged. The matches follow the changes of the other
 * model.
 *
 * @param <N> The type of the nodes.
 */
public abstract class FilterableTreeModel<N> implements TreeModel {

  /** The text of the node shown while there is nothing to filter yet. */
  protected static final String PLACEHOLDER_TEXT = "...";
  /** The text of the node shown when nothing matches. */
  protected static final String NO_MATCH_TEXT = "No match";

  /** The model whose nodes are shown. */
  protected final TreeModel model;
  /** Decides which nodes match. */
  protected final NodeFilter<N> filter;
  /** The root shown in place of the other model's one when the matches are listed flat. */
  protected N rootItem;
  /** The node shown while there is nothing to filter yet. */
  protected N placeholder;
  /** The node shown when nothing matches. */
  protected N noMatchItem;
  /** <code>true</code> while the placeholder stands for the matches. */
  protected boolean showingPlaceholder;
  /** Set to stop a search in progress; searches check it between nodes. */
  protected volatile boolean cancelled;

  /** The nodes the filter accepts. */
  private final Set<N> matches = Collections.newSetFromMap(new IdentityHashMap<N, Boolean>());
  /** The nodes shown: the matches and their ancestors. */
  private final Set<N> shown = Collections.newSetFromMap(new IdentityHashMap<N, Boolean>());
  /** Told when the shown tree changes. */
  private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();

  /**
   * @param model The model whose nodes are shown.
   * @param filter Decides which nodes match.
   */
  public FilterableTreeModel(TreeModel model, NodeFilter<N> filter) {
    this.model = model;
    this.filter = filter;
    model.addTreeModelListener(new TreeModelListener() {
      @Override
      public void treeNodesChanged(TreeModelEvent e) {
        modelChanged(e);
      }

      @Override
      public void treeNodesInserted(TreeModelEvent e) {
        modelChanged(e);
      }

      @Override
      public void treeNodesRemoved(TreeModelEvent e) {
        modelChanged(e);
      }

      @Override
      public void treeStructureChanged(TreeModelEvent e) {
        modelChanged(e);
      }
    });
  }

  /**
   * @param text The text of the node.
   * @return A node that is not part of the other model: the flat root, the placeholder or the
   * no-match node.
   */
  protected abstract N createTokenItem(String text);

  /**
   * @param item A node.
   * @param remember <code>true</code> to record the matches found.
   * @return The first match within the node's range (the node itself, its descendants), or
   * <code>null</code>.
   */
  protected abstract FilterMatch findNearest(N item, boolean remember);

  /**
   * @param candidate A match.
   * @param cumulativeCandidate The match found so far.
   * @return <code>true</code> if the candidate comes before the match found so far.
   */
  protected abstract boolean isBeforeCandidate(N candidate, FilterMatch cumulativeCandidate);

  /**
   * @param candidate A node.
   * @param item Another node.
   * @return <code>true</code> if the candidate comes after the end of the other node.
   */
  protected abstract boolean isAfterMatch(N candidate, N item);

  /**
   * @param item A node.
   * @return Its parent in the other model.
   */
  protected abstract N getParentItem(N item);

  /**
   * @param item A node.
   * @return Its children in the other model.
   */
  protected abstract List<N> getChildItems(N item);

  /**
   * @param token1 A node.
   * @param token2 Another node.
   * @return <code>true</code> if the second node is within the range of the first.
   */
  protected abstract boolean isWithinRange(N token1, N token2);

  /**
   * @param node A node.
   * @return The nodes to show for it.
   */
  public abstract N[] getChildren(N node);

  /**
   * @return <code>true</code> while the filter has a pattern.
   */
  public boolean isFiltering() {
    String pattern = filter != null ? filter.getPattern() : null;
    return pattern != null && pattern.length() > 0;
  }

  /**
   * Filters with a new pattern; <code>null</code> or empty shows every node.
   *
   * @param matchPattern The pattern.
   */
  public void setPattern(String matchPattern) {
    if (filter != null) {
      filter.setPattern(matchPattern);
    }
    rootItem = createTokenItem(matchPattern != null ? matchPattern : "");
    placeholder = createTokenItem(PLACEHOLDER_TEXT);
    noMatchItem = createTokenItem(NO_MATCH_TEXT);
    rebuild(true);
    fireTreeChanged();
  }

  /**
   * @param node A node of the other model.
   * @return <code>true</code> if it is shown as a node of the filtered tree.
   */
  public boolean isAcceptable(N node) {
    return !isFiltering() || shown.contains(node);
  }

  /**
   * Matches one node, recording it when the filter accepts it.
   *
   * @param item The node.
   * @return The match, <code>null</code> if the filter does not accept the node.
   */
  protected FilterMatch matchItem(N item) {
    FilterMatch match = null;
    if (filter != null && filter.accepts(item)) {
      matches.add(item);
      for (N node = item; node != null && shown.add(node); node = getParentItem(node)) {
        // The ancestors are shown so the match stays in place.
      }
      match = new FilterMatch(item, true);
    }
    return match;
  }

  /**
   * @param item A node.
   * @param remember <code>true</code> to record the match.
   * @return The match of the node, <code>null</code> if the filter does not accept it.
   */
  protected FilterMatch toMatch(N item, boolean remember) {
    if (remember) {
      return matchItem(item);
    }
    return filter != null && filter.accepts(item) ? new FilterMatch(item, true) : null;
  }

  /**
   * Matches a node and its descendants again, after they changed.
   *
   * @param item The node.
   * @return The node to refresh in the view.
   */
  protected FilterMatch refreshChildren(N item) {
    // The matches within the node are found again from scratch.
    matches.removeIf(n -> isWithinRange(item, n));
    shown.removeIf(n -> n != item && isWithinRange(item, n));
    LinkedList<N> pending = new LinkedList<N>();
    pending.add(item);
    while (!pending.isEmpty() && !cancelled) {
      N node = pending.removeFirst();
      matchItem(node);
      pending.addAll(getChildItems(node));
    }
    return new FilterMatch(item, false);
  }

  /**
   * @param node A node.
   * @param nodeFilter The filter.
   * @return The first match within the node's range, <code>null</code> if there is none.
   */
  protected FilterMatch findMatch(N node, NodeFilter<N> nodeFilter) {
    FilterMatch candidate = findNearest(node, false);
    for (N match : new ArrayList<N>(matches)) {
      if (isWithinRange(node, match) && nodeFilter.accepts(match)
          && (candidate == null || isBeforeCandidate(match, candidate))) {
        candidate = new FilterMatch(match, true);
      }
    }
    return candidate;
  }

  /**
   * @param node A node.
   * @param match A match found for it.
   * @return The match if it is shown, <code>null</code> otherwise.
   */
  protected FilterMatch resolveMatch(N node, FilterMatch match) {
    return match != null && (match.item == node || shown.contains(match.item)) ? match : null;
  }

  /**
   * Forgets the matches.
   */
  protected void clearMatches() {
    matches.clear();
    shown.clear();
  }

  /**
   * Matches the nodes again.
   *
   * @param full <code>true</code> to forget the matches first.
   */
  @SuppressWarnings("unchecked")
  protected void rebuild(boolean full) {
    cancelled = false;
    if (full) {
      clearMatches();
    }
    N root = (N) model.getRoot();
    showingPlaceholder = isFiltering() && root == null;
    if (isFiltering() && root != null) {
      refreshChildren(root);
    }
  }

  /**
   * Stops the search in progress.
   */
  public void cancel() {
    cancelled = true;
  }

  /**
   * @param node A node.
   * @return <code>true</code> if the filter accepts it.
   */
  public boolean isFilterMatch(Object node) {
    return isFiltering() && matches.contains(node);
  }

  /**
   * @param node A node.
   * @return <code>true</code> if the filter accepts it.
   */
  public boolean matchesFilter(Object node) {
    return isFilterMatch(node);
  }

  /**
   * @param parent A node.
   * @return Its children shown.
   */
  public List<N> getChildList(N parent) {
    List<N> children = new ArrayList<N>();
    for (N child : getChildItems(parent)) {
      // While nothing is filtered every node is shown: the acceptance of the subclasses (the flat
      // mode) is the filtered tree's.
      if (!isFiltering() || isAcceptable(child)) {
        children.add(child);
      }
    }
    return children;
  }

  @Override
  public Object getRoot() {
    return model.getRoot();
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object getChild(Object parent, int index) {
    List<N> children = getChildList((N) parent);
    return index >= 0 && index < children.size() ? children.get(index) : null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public int getChildCount(Object parent) {
    return getChildList((N) parent).size();
  }

  @Override
  public boolean isLeaf(Object node) {
    return getChildCount(node) == 0;
  }

  @SuppressWarnings("unchecked")
  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return getChildList((N) parent).indexOf(child);
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    model.valueForPathChanged(path, newValue);
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }

  /**
   * Tells the listeners the whole tree changed.
   */
  protected void fireTreeChanged() {
    Object root = getRoot();
    TreeModelEvent e = new TreeModelEvent(this, root != null ? new TreePath(root) : null);
    for (TreeModelListener l : listeners) {
      l.treeStructureChanged(e);
    }
  }

  /**
   * The other model changed: the matches are found again and the view refreshed.
   *
   * @param e The change.
   */
  private void modelChanged(TreeModelEvent e) {
    if (isFiltering()) {
      rebuild(false);
    }
    fireTreeChanged();
  }

  /**
   * A node found by the filter, or a node to refresh.
   */
  protected class FilterMatch {

    /** The node. */
    protected final N item;
    /** <code>true</code> if the filter accepts the node itself. */
    protected final boolean exact;

    /**
     * @param item The node.
     * @param exact <code>true</code> if the filter accepts the node itself.
     */
    public FilterMatch(N item, boolean exact) {
      this.item = item;
      this.exact = exact;
    }

    /** @return The node. */
    public N getItem() {
      return item;
    }

    /** @return <code>true</code> if the filter accepts the node itself. */
    public boolean isExact() {
      return exact;
    }
  }
}
