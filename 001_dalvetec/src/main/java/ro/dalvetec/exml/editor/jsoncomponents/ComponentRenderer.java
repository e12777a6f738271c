/*
 * Builds the single cell shown for each row of the JSON components tree. Rows for group nodes show
 * either a file name taken from the group's system id or a plural label for the component type.
 * Component rows show their name, take a background color from the registry's validation result
 * and, when the flag is set, get a tooltip description listing type, name, location and problems.
 * Only column 0 is filled.
 */
package ro.dalvetec.exml.editor.jsoncomponents;

import java.awt.Color;
import java.util.List;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.EditorSettings2;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;
import ro.dalvetec.ui.treetable.outline.CellRendererBase;
import ro.dalvetec.ui.treetable.outline.CellValue;
import ro.dalvetec.ui.treetable.outline.ComponentGroupNode;
import ro.dalvetec.ui.treetable.outline.NodeTooltips.CellData;
import ro.dalvetec.ui.treetable.outline.NodeTooltips.CellRendererType;
import ro.dalvetec.ui.treetable.outline.TreeNodeBase;

/**
 * Contains methods used for rendering JSON Components panel nodes cells.
 */
public class ComponentRenderer extends CellRendererBase<TreeNodeBase> {

  /**
   * Registry containing information about components and their validation status.
   */
  private final ComponentRegistry registry;
  /**
   * Constructor.
   * 
   * @param registry Components validation.
   */
  public ComponentRenderer(ComponentRegistry registry) {
    this.registry = registry;
  }

  @Override
  public CellValue[] createCells(TreeNodeBase node, int column, boolean isGroupNode) {
    String text = null;
    String description = null;
    Color cellsBackground = null;
    // Any column other than 0 skips the switch and yields one cell with null text and null
    // description.
    switch (column) {
    case 0:
      if (node instanceof ComponentGroupNode) {
        ComponentGroupNode groupNode = (ComponentGroupNode) node;
        Object groupValue = groupNode.getGroupKey();
        if (ComponentConstants.SYSTEM_ID_KEY.equals(groupValue)) {
          String systemId = toDisplayLocation((String) groupNode.getProperty(ComponentConstants.SYSTEM_ID_KEY));
          text = URLUtil.extractFileName(systemId);
          // When no file name can be extracted from the location, the whole display location is
          // shown instead.
          if (text.length() == 0) {
            text = systemId;
          }
          if (isGroupNode) {
            description = messages.getString("Location") + ": " + systemId;
          }
        } else if (ComponentConstants.TYPE_KEY.equals(groupValue)) {
          String type = (String) groupNode.getProperty(ComponentConstants.TYPE_KEY);
          text = type;
          if (isGroupNode) {
            // The description keeps the raw type, so a "property" group reads "Type: property"
            // while its label becomes "Properties".
            description = messages.getString("Type") + ": " + text;
          }
          switch (type) {
          case "definition":
            text = "Definitions";
            break;
          case "property":
            text = "Properties";
            break;
          case "pattern_property":
            text = "Pattern properties";
            break;
          default:
            break;
          }
        }
      } else if (node != null) {
        List errors = null;
        
        // With no registry, or a node that is not a ComponentElement, errors stay null and the
        // background stays unset.
        if (registry != null && node instanceof ComponentElement) {
          ComponentElement component = (ComponentElement) node;
          ComponentValidationResult result = registry.getValidationResult(component.getDiagramNode());
          if (result != null) {
            errors = result.getProblems();
            // Background and problems come from the same validation result, so a highlighted row
            // always carries that result's problem list.
            cellsBackground = (Color) EditorSettings2.getInstance().getHighlightColor(result);
          }
        }
        
        //The name can be null, in which case the component is shown as unnamed
        String name = (String) node.getProperty(ComponentConstants.NAME_KEY);
        text = "<unnamed>";
        // An empty name is treated like a missing one and also shows "<unnamed>".
        if (name != null && name.length() > 0) {
          text = name;
        }
        
        if (isGroupNode) {
          CellData data = new CellData();
          data.setRendererType(CellRendererType.JSON);
          Object typeValue = node.getProperty(ComponentConstants.TYPE_KEY);
          if (typeValue != null) {
            data.setType((String) typeValue);
          }
          // The tooltip gets the raw name, possibly null, not the "<unnamed>" label.
          data.setName(name);
          data.setLocation(toDisplayLocation((String) node.getProperty(ComponentConstants.SYSTEM_ID_KEY)));
          data.setErrors(errors);
          data.setXPath((String) null);
          description = descriptionFormatter.format(data);
        }
      }
      break;
    }
    CellValue cell = new CellValue(text, description);
    // A null background leaves the cell with no color set by this renderer.
    cell.setBackground(cellsBackground);
    return new CellValue[] { cell };
  }
}
