/*
 * Builds the single-column tree table for the schema components outline, using a
 * ComponentsTreeCellRenderer for cell text and an anonymous CellIconProvider for cell icons. The
 * renderer, the icon provider and the base class all share the same ComponentRegistry. For a
 * component row that has a validation result in that registry, the icon provider shows a severity
 * icon. Every other row, including group rows, gets an icon chosen from its component type
 * attribute. The title is set after the base class has been built.
 */
package ro.dalvetec.exml.editor.schema.components.treetable;

import javax.swing.Icon;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;
import ro.dalvetec.exml.editor.schema.components.util.ComponentIcons;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.treetable.model.CellIconProvider;
import ro.dalvetec.ui.treetable.model.ComponentGroupNode;
import ro.dalvetec.ui.treetable.model.TreeNodeBase;
import ro.dalvetec.ui.treetable.common.TreeTableBase;
import ro.dalvetec.ui.treetable.model.nodes.ComponentNode;

/**
 * <p>
 * Tree table showing the schema components.
 * </p>
 */
public class ComponentsOutlineTree extends TreeTableBase{

    /**
     * <p>
     * The treetable for displaying the Components Outline.
     * </p>
     * @param registry The components registry
     */
	public ComponentsOutlineTree(final ComponentRegistry registry) {
		
        super(0, 
        		new ComponentsTreeCellRenderer(registry),
        		new CellIconProvider() {
					@Override
					public Object getIcon(TreeNodeBase value, int column) {
			            // The icon stays null for any column other than 0, and for rows with no
			            // type attribute, so those cells have no icon.
			            Icon icon = null;
			            switch (column) {
			                case 0:
				                // A null registry skips the validation step entirely, so only type
				                // icons are shown.
				                if (registry != null && value instanceof ComponentNode) {
				                    ComponentNode node = (ComponentNode) value;
				                    short severity;
				                    ComponentValidationResult componentValidationResult = 
				                            registry.getValidationResult(node.getComponentKey());
				                    if (componentValidationResult != null) {
				                        severity = componentValidationResult.getSeverity();
				                        if (severity == ComponentValidationResult.FATAL) {
				                            icon = Icons.getIcon("/images/OutlineFatalError.png");
				                        } else if (severity == ComponentValidationResult.ERROR) {
				                            icon = Icons.getIcon("/images/OutlineError.png");
				                        } else if (severity == ComponentValidationResult.WARNING) {
				                            icon = Icons.getIcon("/images/OutlineWarning.gif");
				                        } else {
				                            // Any severity other than FATAL, ERROR or WARNING
				                            // falls through to the info icon.
				                            icon = Icons.getIcon("/images/OutlineInfo16.png");
				                        }
				                        // This break leaves the switch, so a row with a validation
				                        // result never gets its type icon as well.
				                        break;
				                    }
				                }
			                	// Reached when there is no registry, when the row is not a
			                	// ComponentNode, or when the registry has no result for its key.
			                	Object object = value.getAttributeValue("com.valtevik.component.type");
			                	if (object != null) {
			                		// The attribute is expected to hold a Short, and the cast
			                		// relies on that.
			                		short type = ((Short)object).shortValue();
			                		// Group rows get the small icon set and component rows the
			                		// regular one; an unmatched type code leaves the icon null.
			                		if (value instanceof ComponentGroupNode) {
			                			icon = ComponentIcons.getSmallTypeIcon(type);
			                		} else {
			                			icon = ComponentIcons.getTypeIcon(type);
			                		}
			                	}
			                	break;
			            }
			            return icon;
					}
				},
				registry
				);
        ClipboardUtil.setTitle(this, "Schema Components", null);
    }
}
