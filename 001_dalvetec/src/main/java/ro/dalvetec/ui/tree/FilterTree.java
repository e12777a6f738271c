package ro.dalvetec.ui.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.find.filter.StringMatcher;

/**
 * A tree showing the leaves of a source model whose paths match a filter text (and their
 * parents); without filter text it shows the whole source model.
 */
public class FilterTree extends JTree {

  /** The filter text, empty for none. */
  protected String filterText = "";
  /** The nodes shown (leaves and parents) when filtering. */
  protected Set<Object> visibleNodes = new LinkedHashSet<>();

  /** The source model. */
  private final TreeModel sourceModel;
  /** Decides which leaves match. */
  private final TreePathFilter pathFilter;
  /** <code>true</code> to match the case. */
  private final boolean caseSensitive;
  /** <code>true</code> to match with wildcards. */
  private final boolean wildcardMatching;
  /** The children shown, by node. */
  private final Map<Object, List<Object>> shownChildren = new HashMap<>();
  /** The listeners of the shown model. */
  private final List<TreeModelListener> listeners = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param sourceModel      The source model.
   * @param pathFilter       Decides which leaves match, null to match their texts.
   * @param caseSensitive    <code>true</code> to match the case.
   * @param wildcardMatching <code>true</code> to match with wildcards.
   */
  public FilterTree(TreeModel sourceModel, TreePathFilter pathFilter, boolean caseSensitive,
      boolean wildcardMatching) {
    this.sourceModel = sourceModel;
    this.pathFilter = pathFilter;
    this.caseSensitive = caseSensitive;
    this.wildcardMatching = wildcardMatching;
    setModel(new ShownModel());
    sourceModel.addTreeModelListener(new TreeModelListener() {
      @Override
      public void treeNodesChanged(TreeModelEvent e) {
        refresh();
      }

      @Override
      public void treeNodesInserted(TreeModelEvent e) {
        refresh();
      }

      @Override
      public void treeNodesRemoved(TreeModelEvent e) {
        refresh();
      }

      @Override
      public void treeStructureChanged(TreeModelEvent e) {
        refresh();
      }
    });
  }

  /**
   * The model shown.
   */
  private final class ShownModel implements FilterTreeModel {
    @Override
    public Object getRoot() {
      return FilterTree.this.getRoot();
    }

    @Override
    public Object getChild(Object parent, int index) {
      return FilterTree.this.getChild(parent, index);
    }

    @Override
    public int getChildCount(Object parent) {
      return FilterTree.this.getChildCount(parent);
    }

    @Override
    public boolean isLeaf(Object node) {
      return sourceModel.isLeaf(node);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
      sourceModel.valueForPathChanged(path, newValue);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
      return children(parent).indexOf(child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
      listeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
      listeners.remove(l);
    }
  }

  /**
   * @return The source model.
   */
  public TreeModel getSourceModel() {
    return sourceModel;
  }

  /**
   * @return <code>true</code> to match the case.
   */
  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  /**
   * @return <code>true</code> to match with wildcards.
   */
  public boolean isWildcardMatching() {
    return wildcardMatching;
  }

  /**
   * @return The filter text.
   */
  public String getFilterText() {
    return filterText;
  }

  /**
   * Filters the tree; the matching nodes are expanded.
   *
   * @param text The filter text, null or empty for none.
   */
  public void setFilterText(String text) {
    filterText = text == null ? "" : text;
    refresh();
    if (!filterText.trim().isEmpty()) {
      for (int i = 0; i < getRowCount(); i++) {
        expandRow(i);
      }
    }
  }

  /**
   * Computes the nodes shown again.
   */
  public void refresh() {
    shownChildren.clear();
    visibleNodes = new LinkedHashSet<>();
    Object root = sourceModel.getRoot();
    if (root != null && !filterText.trim().isEmpty()) {
      collect(new TreePath(root), createMatcher());
    }
    TreeModelEvent e = new TreeModelEvent(this, new Object[] {getRoot()});
    for (TreeModelListener l : new ArrayList<>(listeners)) {
      l.treeStructureChanged(e);
    }
  }

  /**
   * @param path    A path of the source.
   * @param matcher Matches the filter text.
   * @return <code>true</code> if something under the path is shown.
   */
  private boolean collect(TreePath path, StringMatcher matcher) {
    Object node = path.getLastPathComponent();
    boolean shown;
    if (sourceModel.isLeaf(node)) {
      shown = pathFilter != null ? pathFilter.accept(path, matcher)
          : matcher.matches(String.valueOf(node));
    } else {
      shown = false;
      for (Object c : getSortedChildren(node)) {
        shown |= collect(path.pathByAddingChild(c), matcher);
      }
    }
    if (shown) {
      visibleNodes.add(node);
    }
    return shown;
  }

  /**
   * @return The matcher of the filter text (by default, the texts containing it).
   */
  protected StringMatcher createMatcher() {
    final String f = caseSensitive ? filterText.trim() : filterText.trim().toLowerCase(Locale.ROOT);
    return s -> s != null && (caseSensitive ? s : s.toLowerCase(Locale.ROOT)).contains(f);
  }

  /**
   * @param parent A node of the source.
   * @return Its children, in the order shown (the order of the source by default).
   */
  protected List<Object> getSortedChildren(Object parent) {
    List<Object> r = new ArrayList<>();
    for (int i = 0; i < sourceModel.getChildCount(parent); i++) {
      r.add(sourceModel.getChild(parent, i));
    }
    return r;
  }

  /**
   * @param parent A node.
   * @return Its children shown.
   */
  private List<Object> children(Object parent) {
    return shownChildren.computeIfAbsent(parent, p -> {
      List<Object> all = getSortedChildren(p);
      if (filterText.trim().isEmpty()) {
        return all;
      }
      List<Object> r = new ArrayList<>();
      for (Object c : all) {
        if (visibleNodes.contains(c)) {
          r.add(c);
        }
      }
      return r;
    });
  }

  /**
   * @return The root.
   */
  public Object getRoot() {
    return sourceModel.getRoot();
  }

  /**
   * @param parent A node.
   * @param index  An index.
   * @return The child shown at the index.
   */
  public Object getChild(Object parent, int index) {
    return children(parent).get(index);
  }

  /**
   * @param parent A node.
   * @return The number of children shown.
   */
  public int getChildCount(Object parent) {
    return children(parent).size();
  }

  /**
   * @return The first leaf shown, null if none.
   */
  public Object getDefaultSelection() {
    Object root = getRoot();
    return root == null ? null : firstLeaf(root);
  }

  /**
   * @param node A node.
   * @return The first leaf shown under it, null if none.
   */
  private Object firstLeaf(Object node) {
    if (sourceModel.isLeaf(node)) {
      return node;
    }
    for (Object c : children(node)) {
      Object l = firstLeaf(c);
      if (l != null) {
        return l;
      }
    }
    return null;
  }

  /**
   * @param node A node.
   * @return Its path among the nodes shown, null if not shown.
   */
  public TreePath findPath(Object node) {
    Object root = getRoot();
    return root == null ? null : find(new TreePath(root), node);
  }

  /**
   * @param path A path.
   * @param node A node.
   * @return The path of the node under the path, null if not there.
   */
  private TreePath find(TreePath path, Object node) {
    Object last = path.getLastPathComponent();
    if (last.equals(node)) {
      return path;
    }
    for (Object c : children(last)) {
      TreePath p = find(path.pathByAddingChild(c), node);
      if (p != null) {
        return p;
      }
    }
    return null;
  }
}
