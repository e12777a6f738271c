package ro.dalvetec.ui.treetable.base;

import java.util.List;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ui.treetable.base.nodes.ComponentNode;
import ro.dalvetec.ui.treetable.support.ChildrenHolder;
import ro.dalvetec.ui.treetable.support.ComponentTreeModel;

/**
 * The model of a components tree table: the components loaded by the subclasses (into
 * {@link #components}); those that are not nodes of this table are shown through a
 * {@link ComponentNode} wrapping them.
 */
public abstract class TreeTableModelBase extends ComponentTreeModel {

  /** The components, loaded by the subclasses. */
  protected final List<Object> components = componentList();

  /**
   * @param scope The scope of the components.
   */
  protected TreeTableModelBase(ComponentsGroupConstants scope) {
    super(scope);
  }

  /**
   * Loads the components into {@link #components}.
   *
   * @param doc       The document.
   * @param collector The collector of the working set, may be null.
   * @param scope     The scope.
   * @param systemId  The location of the document.
   */
  protected abstract void loadComponents(SyntaxDocumentBase doc,
      IEditorWorkingSetCollector collector, ComponentsGroupConstants scope, String systemId);

  @Override
  protected void collect(SyntaxDocumentBase doc, IEditorWorkingSetCollector collector,
      ComponentsGroupConstants scope, String systemId) {
    loadComponents(doc, collector, scope, systemId);
    for (int i = 0; i < components.size(); i++) {
      Object c = components.get(i);
      if (!(c instanceof TreeNodeBase)) {
        components.set(i, new ComponentWrapper(c));
      }
    }
  }

  @Override
  protected Object makeGroup(String key, Object value, List<Object> children) {
    return new GroupNode(key, value, children);
  }

  @Override
  protected Object attribute(Object node, String key) {
    return node instanceof TreeNodeBase ? ((TreeNodeBase) node).getProperty(key) : null;
  }

  /**
   * @param component A component.
   * @param key       A property.
   * @return Its value, null if none.
   */
  static Object propertyOf(Object component, String key) {
    if (component instanceof TreeNodeBase) {
      return ((TreeNodeBase) component).getProperty(key);
    }
    if (component instanceof ro.dalvetec.ui.treetable.model.TreeNodeBase) {
      return ((ro.dalvetec.ui.treetable.model.TreeNodeBase) component).getAttributeValue(key);
    }
    return null;
  }

  /**
   * A node wrapping a component.
   */
  public static final class ComponentWrapper implements ComponentNode {
    /** The component. */
    private final Object component;

    /**
     * @param component The component.
     */
    public ComponentWrapper(Object component) {
      this.component = component;
    }

    @Override
    public Object getComponent() {
      return component;
    }

    @Override
    public Object getProperty(String name) {
      return propertyOf(component, name);
    }

    @Override
    public String toString() {
      return String.valueOf(component);
    }
  }

  /**
   * A group node.
   */
  public static final class GroupNode implements ComponentGroupNode, ChildrenHolder {
    /** The property grouped by. */
    private final String key;
    /** The value shared by the members. */
    private final Object value;
    /** The children. */
    private final List<Object> children;

    /**
     * @param key      The property grouped by.
     * @param value    The value shared.
     * @param children The children.
     */
    GroupNode(String key, Object value, List<Object> children) {
      this.key = key;
      this.value = value;
      this.children = new java.util.ArrayList<>(children);
    }

    @Override
    public String getGroupingProperty() {
      return key;
    }

    @Override
    public Object getProperty(String name) {
      return key != null && key.equals(name) ? value : null;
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
}
