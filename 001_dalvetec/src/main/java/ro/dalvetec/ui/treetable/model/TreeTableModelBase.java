package ro.dalvetec.ui.treetable.model;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ui.treetable.grouping.GroupingItem;
import ro.dalvetec.ui.treetable.support.ComponentTreeModel;
import ro.dalvetec.ui.treetable.support.ComponentTrees;

/**
 * The model of a components table: the components collected by the subclasses (into
 * {@link #items}), grouped by the levels given ({@link #setRootItems(List)}). The nodes that have
 * children of their own ({@link ro.dalvetec.ui.treetable.model.nodes.ComponentChildrenNode},
 * {@link ro.dalvetec.ui.treetable.model.children.ComponentChildrenNode}) show them.
 */
public abstract class TreeTableModelBase extends ComponentTreeModel {

  /** The components, collected by the subclasses. */
  protected final List<Object> items = componentList();

  /**
   * @param scope The scope of the components.
   */
  protected TreeTableModelBase(ComponentsGroupConstants scope) {
    super(scope);
  }

  /**
   * Collects the components into {@link #items}.
   *
   * @param doc       The document.
   * @param collector The collector of the working set, may be null.
   * @param scope     The scope.
   * @param systemId  The location of the document.
   */
  protected abstract void collectComponents(SyntaxDocumentBase doc,
      IEditorWorkingSetCollector collector, ComponentsGroupConstants scope, String systemId);

  @Override
  protected void collect(SyntaxDocumentBase doc, IEditorWorkingSetCollector collector,
      ComponentsGroupConstants scope, String systemId) {
    collectComponents(doc, collector, scope, systemId);
  }

  /**
   * @param rootItems The levels of grouping, the first one outermost.
   */
  public void setRootItems(List<? extends GroupingItem> rootItems) {
    List<ComponentTrees.Level> levels = new ArrayList<>();
    for (GroupingItem g : rootItems) {
      levels.add(new ComponentTrees.Level(g.getGroupKey(), g.getComparator()));
    }
    setLevels(levels);
  }

  @Override
  protected Object makeGroup(String key, Object value, List<Object> children) {
    return new GroupNode(key, value, children);
  }

  /**
   * A group node of the model.
   */
  static final class GroupNode extends ComponentGroupNodeImpl
      implements ro.dalvetec.ui.treetable.support.ChildrenHolder {
    /**
     * @param key      The key.
     * @param value    The value.
     * @param children The children.
     */
    GroupNode(String key, Object value, List<Object> children) {
      super(key, value, children);
    }
  }

  @Override
  protected Object attribute(Object node, String key) {
    return node instanceof TreeNodeBase ? ((TreeNodeBase) node).getAttributeValue(key) : null;
  }

  @Override
  public Object getChild(Object parent, int index) {
    if (parent instanceof ro.dalvetec.ui.treetable.model.nodes.ComponentChildrenNode) {
      return ((ro.dalvetec.ui.treetable.model.nodes.ComponentChildrenNode) parent)
          .getChild(index);
    }
    if (parent instanceof ro.dalvetec.ui.treetable.common.nodes.ComponentChildrenNode) {
      return ((ro.dalvetec.ui.treetable.common.nodes.ComponentChildrenNode) parent)
          .getChild(index);
    }
    return super.getChild(parent, index);
  }

  @Override
  public int getChildCount(Object parent) {
    if (parent instanceof ro.dalvetec.ui.treetable.model.nodes.ComponentChildrenNode) {
      return ((ro.dalvetec.ui.treetable.model.nodes.ComponentChildrenNode) parent)
          .getChildCount();
    }
    if (parent instanceof ro.dalvetec.ui.treetable.common.nodes.ComponentChildrenNode) {
      return ((ro.dalvetec.ui.treetable.common.nodes.ComponentChildrenNode) parent)
          .getChildCount();
    }
    return super.getChildCount(parent);
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    if (parent instanceof ro.dalvetec.ui.treetable.model.nodes.ComponentChildrenNode) {
      return ((ro.dalvetec.ui.treetable.model.nodes.ComponentChildrenNode) parent)
          .getIndexOfChild(child);
    }
    if (parent instanceof ro.dalvetec.ui.treetable.common.nodes.ComponentChildrenNode) {
      return ((ro.dalvetec.ui.treetable.common.nodes.ComponentChildrenNode) parent)
          .indexOfChild(child);
    }
    return super.getIndexOfChild(parent, child);
  }
}
