package ro.dalvetec.ui.treetable.common;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ui.treetable.support.ChildrenHolder;
import ro.dalvetec.ui.treetable.support.ComponentTreeModel;

/**
 * The model of a components tree table: the components built by the subclasses (into
 * {@link #components}), grouped by the levels set.
 */
public abstract class TreeTableModelBase extends ComponentTreeModel {

  /** The components, built by the subclasses. */
  protected final List<Object> components = componentList();

  /**
   * @param scope The scope of the components.
   */
  protected TreeTableModelBase(ComponentsGroupConstants scope) {
    super(scope);
  }

  /**
   * Builds the components into {@link #components}.
   *
   * @param doc       The document.
   * @param collector The collector of the working set, may be null.
   * @param scope     The scope.
   * @param systemId  The location of the document.
   */
  protected abstract void buildModel(SyntaxDocumentBase doc, IEditorWorkingSetCollector collector,
      ComponentsGroupConstants scope, String systemId);

  @Override
  protected void collect(SyntaxDocumentBase doc, IEditorWorkingSetCollector collector,
      ComponentsGroupConstants scope, String systemId) {
    buildModel(doc, collector, scope, systemId);
  }

  @Override
  protected Object makeGroup(String key, Object value, List<Object> children) {
    return new GroupNode(key, value, children);
  }

  @Override
  protected Object attribute(Object node, String key) {
    if (node instanceof TreeNodeBase) {
      return ((TreeNodeBase) node).getAttributeValue(key);
    }
    if (node instanceof ro.dalvetec.ui.treetable.model.TreeNodeBase) {
      return ((ro.dalvetec.ui.treetable.model.TreeNodeBase) node).getAttributeValue(key);
    }
    return null;
  }

  /**
   * A group node.
   */
  public static final class GroupNode implements ComponentGroupNode, ChildrenHolder,
      ro.dalvetec.ui.treetable.nodes.GroupNode {
    /** The key grouped by. */
    private final String key;
    /** The value shared by the members. */
    private final Object value;
    /** The children. */
    private final List<Object> children;

    /**
     * @param key      The key grouped by.
     * @param value    The value shared.
     * @param children The children.
     */
    GroupNode(String key, Object value, List<Object> children) {
      this.key = key;
      this.value = value;
      this.children = new ArrayList<>(children);
    }

    @Override
    public String getKey() {
      return key;
    }

    @Override
    public Object getAttributeValue(String name) {
      if (key != null && key.equals(name)) {
        return value;
      }
      if (TreeConstants.TYPE.equals(name) && !children.isEmpty()) {
        // A group has the type of its members when they all share it.
        Object first = null;
        for (Object c : children) {
          Object t = c instanceof TreeNodeBase ? ((TreeNodeBase) c).getAttributeValue(name)
              : c instanceof ro.dalvetec.ui.treetable.model.TreeNodeBase
                  ? ((ro.dalvetec.ui.treetable.model.TreeNodeBase) c).getAttributeValue(name)
                  : null;
          if (first == null) {
            first = t;
          } else if (!first.equals(t)) {
            return null;
          }
        }
        return first;
      }
      return null;
    }

    @Override
    public List<Object> getChildren() {
      return children;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }
  }

  /**
   * The keys of the attributes.
   */
  static final class TreeConstants {
    /** The type. */
    static final String TYPE = "com.valtevik.component.type";

    /**
     * Private constructor.
     */
    private TreeConstants() {
    }
  }
}
