/*
 * Shows Ant components in a one-column tree table. The first column's icon is picked in priority
 * order: a validation-severity icon when the registry has a result for the node, then a "default"
 * variant for flagged targets and extension points, then the generic icon for the component kind.
 * Cell text and the validation background come from ComponentTreeTableModel, which gets the same
 * registry. A copy action is installed on the finished table.
 */
package ro.dalvetec.exml.editor.antcomponents;

import ro.dalvetec.componentscollector.ant.AntFlaggedItem;
import ro.dalvetec.componentscollector.ant.ComponentKind;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.treetable.base.TreeNodeBase;
import ro.dalvetec.ui.treetable.common.TreeTableBase;
import ro.dalvetec.ui.treetable.base.CellIconProvider;
import ro.dalvetec.ui.treetable.base.nodes.ComponentNode;

public class AntComponentsTree extends TreeTableBase{
  /**
   * Constructor.
   *
   * @param registry provider of the validation results for the components, may be null.
   */
  public AntComponentsTree(final ComponentRegistry registry) {
    // The anonymous icon provider captures the registry. When a validation result exists it
    // returns at once, so a validated node never shows its kind icon.
    super(0, new ComponentTreeTableModel(registry), new CellIconProvider() {
      @Override
      public Object getIcon(TreeNodeBase node, int column) {
        Object ret = null;
        // Only column 0 gets an icon. Any other column, and any node without a type property,
        // yields null.
        if (column == 0) {
          if(registry != null && node instanceof ComponentNode) {
            ComponentNode n = (ComponentNode) node;
            ComponentValidationResult componentResult = registry.getValidationResult(n.getComponent());
            if (componentResult != null) {
              short severity = componentResult.getSeverity();
              if (severity == ComponentValidationResult.FATAL) {
                return Icons.getIcon("/images/OutlineFatalError.png");
              } else if (severity == ComponentValidationResult.ERROR) {
                return Icons.getIcon("/images/OutlineError.png");
              } else if (severity == ComponentValidationResult.WARNING) {
                return Icons.getIcon("/images/OutlineWarning.gif");
              } else {
                return Icons.getIcon("/images/OutlineInfo16.png");
              }
            }
          }
          Object o = node.getProperty("com.valtevik.component.type");
          if (o != null) {
            // The component type is stored on the node as a Short kind code, which
            // ComponentKind.fromCode maps back to a kind.
            short componentType = ((Short) o).shortValue(); 
            
            // A flagged item gets a default-variant icon only when its kind is TARGET or
            // EXTENSION_POINT. Other flagged kinds leave ret null and fall through to the generic
            // kind icon below.
            if (node instanceof AntFlaggedItem && ((AntFlaggedItem) node).getFlag()) {
              ComponentKind kind = ComponentKind.fromCode(componentType);
              if (kind == ComponentKind.TARGET) {
                ret = Icons.getIcon("/images/AntDefaultTarget16.png");
              }
              else if (kind == ComponentKind.EXTENSION_POINT) {
                ret = Icons.getIcon("/images/AntDefaultExtensionPoint16.png");
              }
            }
            
            if (ret == null) {              
              ComponentKind kind = ComponentKind.fromCode(componentType);
              ret = Icons.getIcon(kind.getIconPath());
            }
          }
        }
        return ret;
      }
    }, registry);
    
    // Installed after super() returns, so the copy action is attached to the fully built table.
    ClipboardUtil.installCopyAction(this, "Ant Components", null);
  }
}
