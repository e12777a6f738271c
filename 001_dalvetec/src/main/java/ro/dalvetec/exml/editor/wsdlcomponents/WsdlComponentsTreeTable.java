/*
 * Builds a one-column tree table of WSDL and schema components. Its cells are labelled by
 * ComponentCellRenderer and given icons by a nested provider, and both share the ComponentRegistry
 * passed in. expandTree walks the model from the root, expanding each node that has children and
 * passes isExpandable, then recursing into those children; a node judged not expandable stays
 * collapsed and its subtree is not visited. The icon provider puts validation severity icons ahead
 * of type icons and otherwise maps the node's type code to a group or item image.
 */
package ro.dalvetec.exml.editor.wsdlcomponents;

import javax.swing.Icon;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.exml.editor.schema.components.util.ComponentIcons;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.treetable.common.ComponentGroupNode;
import ro.dalvetec.ui.treetable.common.CellIconProvider;
import ro.dalvetec.ui.treetable.common.TreeNodeBase;
import ro.dalvetec.ui.treetable.common.TreeTableBase;
import ro.dalvetec.ui.treetable.common.nodes.ComponentNode;

/**
 * A table showing WSDL components.
 *
 */
public class WsdlComponentsTreeTable extends TreeTableBase {

  /**
   * Constructor.
   * @param cv Component registry.
   */
  public WsdlComponentsTreeTable(ComponentRegistry cv) {
    // The same registry goes to the renderer, to the icon provider and to the base constructor, so
    // labels and icons are judged against one set of validation results.
    super(
        0,
        new DefaultComponentCellRenderer(cv),
        new ComponentIconProvider(cv),
        cv
    );

    // Setup the key listener.
    ClipboardUtil.installKeyListener(this, "WSDL Components", null);
  }

  /**
   * {@inheritDoc}
   * @see ro.dalvetec.ui.treetable.common.TreeTableBase#expandTree()
   */
  @Override
  public void expandTree() {
    TreeModel model = tree.getModel();

    // The walk starts from a one-element path holding only the model root.
    TreePath root = new TreePath(new Object[]{model.getRoot()});

    expandSubtree(
        root,
        model
    );
  }

  /**
   * Recursively expands a path.
   *
   * @param path The path.
   * @param model The tree model.
   */
  private void expandSubtree(TreePath path, TreeModel model) {
    Object n = path.getLastPathComponent();

    // Leaves and non-expandable nodes stop the recursion, so a non-expandable node keeps its whole
    // subtree collapsed even if deeper nodes could expand.
    int lc = model.getChildCount(n);
    if (lc > 0 && isExpandable(n)) {
      // The node is expanded first, then each child path is built by appending that child to this
      // path.
      tree.expandPath(path);
      // call method recursively on all children
      for (int i = 0; i < lc; ++i) {
        expandSubtree(
            path.pathByAddingChild(model.getChild(n, i)),
            model);
      }
    }
  }

  /**
   * Checks whether a node is expanded when the tree is expanded.
   *
   * @param value The node.
   * @return <code>true</code> if the node can be expanded.
   */
  public boolean isExpandable(Object value) {
    // Nodes that are not TreeNodeBase, or carry no Short type attribute, default to expandable.
    boolean isExpandable = true;
    if (value instanceof TreeNodeBase) {
      Object type = ((TreeNodeBase)value).getAttributeValue(
          "com.valtevik.component.type");

      if (type != null && type instanceof Short) {
        short ct = ((Short)type).shortValue();

        // Groups and items are judged differently; for example, a group of type 12 still expands
        // although an item of type 12 does not, and a group stays collapsed only for type 20.
        if (value instanceof ComponentGroupNode) {
          // Types group
          isExpandable = ct != 20;
        }
        else {
          // Message, port type operation, binding operation, service
          isExpandable =  ct != 12
              && ct != 17
              && ct != 19
              && ct != 15;
        }

      }
    }

    return isExpandable;
  }

  /**
   * The default cell renderer.
   */
  private static class DefaultComponentCellRenderer
    extends ComponentCellRenderer {
    /**
     * Constructor.
     * @param componentRegistry Used for retrieving the component's validation
     * result.
     */
    public DefaultComponentCellRenderer(ComponentRegistry componentRegistry) {
      super(componentRegistry);
    }
  }

  /**
   * Icons provider.
   */
  private static class ComponentIconProvider implements CellIconProvider {
    /** The component's errors registry. */
    private ComponentRegistry componentRegistry;

    /**
     * Constructor.
     * @param componentRegistry The component's errors registry.
     */
    public ComponentIconProvider(ComponentRegistry componentRegistry) {
      // May be null, in which case getCellIcon never returns severity icons.
      this.componentRegistry = componentRegistry;
    }

    /**
     * Gets a cell icon.
     *
     * @param n The node.
     * @param column The column index.
     * @return The icon.
     */
    @Override
    public Object getCellIcon(
        TreeNodeBase n,
        int column) {
      // Stays null for columns other than 0 and for nodes with no type attribute.
      Icon icon = null;

      switch (column) {
        case 0:
          // Without a registry, or for a node that is not a ComponentNode, the type icon is chosen
          // directly.
          if (componentRegistry != null && n instanceof ComponentNode) {
            ComponentNode cn = (ComponentNode)n;
            String componentId = cn.getComponentId();
            ComponentValidationResult vr =
              componentRegistry.getValidationResult(componentId);

            // A validation result takes precedence: its icon is returned at once and the type icon
            // is never looked up.
            if (vr != null) {
              // Any severity other than FATAL, ERROR or WARNING falls through to the info icon.
              short severity = vr.getSeverity();
              if (severity == ComponentValidationResult.FATAL) {
                return Icons.getIcon("/images/OutlineFatalError.png");
              }
              else if (severity == ComponentValidationResult.ERROR) {
                return Icons.getIcon("/images/OutlineError.png");
              }
              else if (severity == ComponentValidationResult.WARNING) {
                return Icons.getIcon("/images/OutlineWarning.gif");
              }
              else {
                return Icons.getIcon("/images/OutlineInfo16.png");
              }
            }
          }

          // A present type attribute must be a Short, since it is cast without an instanceof
          // check.
          Object type = n.getAttributeValue("com.valtevik.component.type");
          if (type != null) {
            short ct = ((Short)type).shortValue();

            // Group nodes use group images for five type codes and ComponentIcons.getSmallTypeIcon
            // for any other; item nodes use item images and fall back to
            // ComponentIcons.getTypeIcon.
            if (n instanceof ComponentGroupNode) {
              switch (ct) {
                case 12:
                  icon = Icons.getIcon("/images/wsdlMessageGroup16.png");
                  break;
                case 13:
                  icon = Icons.getIcon("/images/wsdlPortTypeGroup16.png");
                  break;
                case 14:
                  icon = Icons.getIcon("/images/wsdlBindingGroup16.png");
                  break;
                case 15:
                  icon = Icons.getIcon("/images/wsdlServiceGroup16.png");
                  break;
                case 20:
                  icon = Icons.getIcon("/images/wsdlTypesGroup16.png");
                  break;
                default:
                  icon = ComponentIcons.getSmallTypeIcon(ct);
                  break;
              }
            }
            else {
              switch(ct) {
                case 12:
                  icon = Icons.getIcon("/images/wsdlMessage16.png");
                  break;
                case 16:
                  icon = Icons.getIcon("/images/wsdlMessagePart16.png");
                  break;
                case 13:
                  icon = Icons.getIcon("/images/wsdlPortType16.png");
                  break;
                case 17:
                  icon = Icons.getIcon("/images/wsdlPortTypeOperation16.png");
                  break;
                case 14:
                  icon = Icons.getIcon("/images/wsdlBinding16.png");
                  break;
                case 19:
                  icon = Icons.getIcon("/images/wsdlBindingOperation16.png");
                  break;
                // The paired codes 21/24, 22/25 and 23/26 share the input, output and fault
                // images, matching the labels the cell renderer gives these codes.
                case 21:
                case 24:
                  icon = Icons.getIcon("/images/wsdlOperationInput16.png");
                  break;
                case 22:
                case 25:
                  icon = Icons.getIcon("/images/wsdlOperationOutput16.png");
                  break;
                case 23:
                case 26:
                  icon = Icons.getIcon("/images/wsdlOperationFault16.png");
                  break;
                case 15:
                  icon = Icons.getIcon("/images/wsdlService16.png");
                  break;
                case 18:
                  icon = Icons.getIcon("/images/wsdlServicePort16.png");
                  break;
                default:
                  icon = ComponentIcons.getTypeIcon(ct);
                  break;
              }
            }
          }
          break;
      }
      return icon;
    }
  }
}
