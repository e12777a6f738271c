package ro.dalvetec.ui.treetable.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ui.treetable.AbstractTreeTableModel;

/**
 * The model of a components tree table: the components of a document (and of the documents of
 * its working set, as the scope tells) grouped by levels (see {@link ComponentTrees}). The
 * subclasses collect the components and make the group nodes.
 */
public abstract class ComponentTreeModel extends AbstractTreeTableModel {

  /** The root: holds the top nodes. */
  private final RootNode rootNode = new RootNode();
  /** The components. */
  private final List<Object> componentList = new ArrayList<>();
  /** The levels of grouping. */
  private List<ComponentTrees.Level> levels = new ArrayList<>();
  /** The scope of the components. */
  private ComponentsGroupConstants scope;
  /** The components shown, null to show all. */
  private Predicate<Object> filter;

  /**
   * The root node.
   */
  public static final class RootNode implements ChildrenHolder {
    /** The top nodes. */
    private final List<Object> children = new ArrayList<>();

    @Override
    public List<Object> getChildren() {
      return children;
    }

    @Override
    public String toString() {
      return "";
    }
  }

  /**
   * @param scope The scope of the components.
   */
  protected ComponentTreeModel(ComponentsGroupConstants scope) {
    this.scope = scope;
    this.root = rootNode;
  }

  /**
   * @return The components (the list itself, filled by the subclasses).
   */
  protected final List<Object> componentList() {
    return componentList;
  }

  /**
   * @return The scope of the components.
   */
  public ComponentsGroupConstants getScope() {
    return scope;
  }

  /**
   * @param scope The scope of the components.
   */
  public void setScope(ComponentsGroupConstants scope) {
    this.scope = scope;
  }

  /**
   * Collects the components (into {@link #componentList()}).
   *
   * @param doc       The document.
   * @param collector The collector of the components of the working set, may be null.
   * @param scope     The scope.
   * @param systemId  The location of the document.
   */
  protected abstract void collect(SyntaxDocumentBase doc, IEditorWorkingSetCollector collector,
      ComponentsGroupConstants scope, String systemId);

  /**
   * Makes a group node.
   *
   * @param key      The key grouped by.
   * @param value    The value shared by the members.
   * @param children The children.
   * @return The group node (a {@link ChildrenHolder}).
   */
  protected abstract Object makeGroup(String key, Object value, List<Object> children);

  /**
   * @param node A node.
   * @param key  A key.
   * @return The value of the key for the node, null if none.
   */
  protected abstract Object attribute(Object node, String key);

  /**
   * Collects the components again and groups them.
   *
   * @param doc       The document.
   * @param collector The collector of the working set, may be null.
   * @param systemId  The location of the document.
   */
  public void update(SyntaxDocumentBase doc, IEditorWorkingSetCollector collector,
      String systemId) {
    collect(doc, collector, scope, systemId);
    rebuild();
  }

  /**
   * @param newLevels The levels of grouping, the first one outermost.
   */
  public void setLevels(List<ComponentTrees.Level> newLevels) {
    this.levels = new ArrayList<>(newLevels);
    rebuild();
  }

  /**
   * Shows only some of the components, and groups them again.
   *
   * @param filter Tells the components shown, null to show all.
   */
  public void setFilter(Predicate<Object> filter) {
    this.filter = filter;
    rebuild();
  }

  /**
   * Groups the components again (those the filter lets through) and tells the listeners.
   */
  public void rebuild() {
    List<Object> shown = filter == null ? new ArrayList<>(componentList)
        : componentList.stream().filter(filter).collect(Collectors.toList());
    List<Object> top = ComponentTrees.group(shown, levels,
        this::attribute, this::makeGroup);
    rootNode.children.clear();
    rootNode.children.addAll(top);
    fireTreeStructureChanged(this, new Object[] {rootNode}, null, null);
  }

  /**
   * @param node A node.
   * @return Its children (the children of the nodes made here; none for the others).
   */
  protected List<Object> childrenOf(Object node) {
    return node instanceof ChildrenHolder ? ((ChildrenHolder) node).getChildren()
        : Collections.emptyList();
  }

  @Override
  public Object getChild(Object parent, int index) {
    return childrenOf(parent).get(index);
  }

  @Override
  public int getChildCount(Object parent) {
    return childrenOf(parent).size();
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return childrenOf(parent).indexOf(child);
  }

  @Override
  public Object getValueAt(Object node, int column) {
    return node;
  }
}
