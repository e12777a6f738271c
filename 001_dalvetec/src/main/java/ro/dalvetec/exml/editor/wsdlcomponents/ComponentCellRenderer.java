/*
 * Turns a Components-view tree node into the single cell shown in column 0, made of a text, a
 * tooltip and a foreground colour. Group nodes are labelled from the attribute their grouping key
 * names: namespace, source location or component type. Other nodes are labelled from their name
 * and type code. They are coloured from the validation result the shared ComponentRegistry holds
 * for them, or flagged as not referable on the fallback path. With details on, the tooltip comes
 * from ComponentNodeFormatter, fed a CellData filled from the node's attributes.
 */
package ro.dalvetec.exml.editor.wsdlcomponents;

import java.util.List;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.componentscollector.schema.SchemaComponent;
import ro.dalvetec.componentscollector.wsdl.WsdlComponent;
import ro.dalvetec.exml.EditorSettings2;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;
import ro.dalvetec.exml.editor.modes.wsdl.outline.WsdlComponentUtil;
import ro.dalvetec.ui.treetable.common.CellRendererBase;
import ro.dalvetec.ui.treetable.common.CellValue;
import ro.dalvetec.ui.treetable.common.TreeNodeBase;
import ro.dalvetec.ui.treetable.common.ComponentGroupNode;
import ro.dalvetec.ui.treetable.common.nodes.ComponentNode;
import ro.dalvetec.ui.treetable.common.CellDetails.CellData;
import ro.dalvetec.ui.treetable.common.CellDetails.CellRendererType;

/**
 * Common cell renderer for the Components view.
 * 
 */
public class ComponentCellRenderer extends CellRendererBase<TreeNodeBase> {

  /**
   * Component's registry.
   */
  private final ComponentRegistry componentRegistry;

  /**
   * Constructor.
   * @param componentRegistry Component's registry.
   */
  public ComponentCellRenderer(ComponentRegistry componentRegistry) {
    // May be null; buildValues then skips the validation lookup and can reach the not-referable
    // check instead.
    this.componentRegistry = componentRegistry;
  }

  /**
   * Builds and return the values that this renderer will render.
   *
   * @param n The node.
   * @param column The column.
   * @param showDetails TRUE if details are to be shown.
   *
   * @return The values array (eg, name and tool tip text).
   */
  @Override
  public CellValue[] buildValues(TreeNodeBase n, int column, boolean showDetails) {
    // Set both tool tip and text.
    String toolTip = null;
    String text = null;
    Object foreground = null;

    // Only column 0 is filled; any other column, like a group key matching none of the three
    // branches, yields a cell whose text, tooltip and foreground are all null.
    switch (column) {
      case 0 :
        if (n instanceof ComponentGroupNode) {
          ComponentGroupNode gn = (ComponentGroupNode)n;
          // The group's key selects which attribute is shown, and the label reads the attribute
          // stored under that same key.
          if ("com.valtevik.namespace".equals(gn.getKey())) {
            text = (String)gn.getAttributeValue(
                "com.valtevik.namespace");
            // A missing or empty namespace is shown as the localized No_namespace label, so that
            // group still has a visible name.
            if (text == null || text.length() == 0) {
              text = TreeNodeBase.getString("No_namespace");
            }

            if (showDetails) {
              toolTip = TreeNodeBase.getString("Namespace") + ": " + text;
            }
          } else if ("com.valtevik.component.systemID".equals(gn.getKey())) {
            String location = (String)gn.getAttributeValue(
                "com.valtevik.component.systemID");
            // The tooltip shows the whole display location while the label is only its file name;
            // when the extracted file name is empty the whole location becomes the label.
            location = getDisplayLocation(location);

            text = URLUtil.extractFileName(location);
            if (text.length() == 0) {
              text = location;
            }

            if (showDetails) {
              toolTip = TreeNodeBase.getString("Location") + ": " + location;
            }
          }
          else if ("com.valtevik.component.type".equals(gn.getKey())) {
            Object typeAttr = gn.getAttributeValue("com.valtevik.component.type");
            // A missing type attribute maps to -1 before the type name lookup.
            short type = typeAttr != null ? ((Short)typeAttr).shortValue() : (short)-1;
            text = WsdlComponentUtil.getTypeName(type);

            if (showDetails) {
              toolTip = TreeNodeBase.getString("Type") + ": " + text;
            }
          }
        }
        else {
          if (n != null) {
            String name = (String)n.getAttributeValue("name");
            boolean noName = name == null || name.length() <= 0;


            // Unlike the group branch, the type attribute is cast and unboxed with no null check,
            // so a node reaching here must carry a Short type.
            short type = ((Short)n.getAttributeValue("com.valtevik.component.type")).shortValue();

            // Operation input, output and fault components
            if (21 == type ||
                24 == type) {
              // Type codes 21 and 24 both render as Input; for example, a node named req of type
              // 24 shows 'Input: req', and with no name just 'Input'.
              text = noName ? "Input" : ("Input: " + name);
            }
            else if (22 == type ||
                25 == type) {
              text = noName ? "Output" : ("Output: " + name);
            }
            else if (23 == type ||
                26 == type) {
              text = noName ? "Fault" : ("Fault: " + name);
            }
            else {
              // Any other type shows the bare name, or <unnamed> when the name is null or empty.
              text = noName ? "<unnamed>" : name;
            }



            List<?> linkedComponenents = null;
            String errorText = null;
            // The registry path applies whenever a registry is set and the node is a
            // ComponentNode; the not-referable check below is reached only otherwise.
            if (componentRegistry != null && n instanceof ComponentNode) {
              ComponentNode cn = (ComponentNode)n;
              String componentId = cn.getComponentId();
              final ComponentValidationResult vr =
                componentRegistry.getValidationResult(componentId);

              // With no validation result the foreground stays null and no problems are attached.
              if (vr != null) {
                linkedComponenents = vr.getProblems();
                final EditorSettings2 editorSettings =
                  EditorSettings2.getInstance();
                foreground = editorSettings.getHighlightColor(vr);
              }
            } else if ((n instanceof SchemaComponent
                && ((SchemaComponent)n).isExternal()) ||
                (n instanceof WsdlComponent
                  && ((WsdlComponent)n).isExpanded())) {
              // For namespace urn:a this builds the not-referable message followed by the import
              // hint ending in 'urn:a'.; with no namespace only the first message remains.
              errorText = TreeNodeBase.getString(
                  "Component_not_referable");
              String namespace = (String)n.getAttributeValue(
                  "com.valtevik.namespace");
              if (namespace != null && namespace.length() > 0) {
                errorText += " " + TreeNodeBase.getString(
                    "Need_to_import_namespace")
                    + " '" + namespace + "'.";
              }
              foreground =
                EditorSettings2.getInstance().getErrorForegroundColor();
            }

            // Tooltip details are gathered only on request; otherwise this branch leaves the
            // tooltip null.
            if (showDetails) {
              CellData cellData = new CellData();
              cellData.setRendererType(CellRendererType.WSDL);
              cellData.setIcon(WsdlComponentUtil.getSmallIcon(type));
              cellData.setType(type);
              cellData.setName(name);
              cellData.setNamespace(
                  (String)n.getAttributeValue("com.valtevik.namespace"));
              cellData.setLocation(
                  getDisplayLocation((String)n.getAttributeValue(
                      "com.valtevik.component.systemID")));
              cellData.setLinkedComponents(linkedComponenents);
              cellData.setErrorText(errorText);
              cellData.setAnnotation(
                  (String)n.getAttributeValue(
                      "com.valtevik.component.annotation"));

              // The formatter receives the raw name rather than the Input/Output/Fault label,
              // together with any problems and error text collected above.
              toolTip = ComponentNodeFormatter.format(cellData);
            }
          }
        }
        break;
      default :
        CellValue cellValue = new CellValue(
            text,
            toolTip
        );
        cellValue.setForeground(foreground);

        return new CellValue[] {
            cellValue,
        };
    }
    // Column 0 ends here; both return paths give a one-element array.
    CellValue cellValue = new CellValue(
        text,
        toolTip
    );
    cellValue.setForeground(foreground);

    return new CellValue[] {
        cellValue
    };
  }
}
