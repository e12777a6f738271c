/*
 * Builds the single cell value for column 0 of the Ant components tree: text, tooltip and
 * background color. Group nodes are labelled according to their grouping property, either as the
 * file name of the shared system ID or as the component type label. Component nodes show their
 * name. When the registry holds a validation result for a node, that node also gets a highlight
 * background and its problems in a formatted tooltip. The registry may be null, and then no
 * validation data is used.
 */
package ro.dalvetec.exml.editor.antcomponents;

import java.util.List;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.componentscollector.ant.ComponentKind;
import ro.dalvetec.exml.EditorSettings2;
import ro.dalvetec.exml.editor.outline.components.ElementKeyResolver;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;
import ro.dalvetec.ui.treetable.base.CellRendererBase;
import ro.dalvetec.ui.treetable.base.CellValue;
import ro.dalvetec.ui.treetable.base.ComponentGroupNode;
import ro.dalvetec.ui.treetable.base.TooltipInfo;
import ro.dalvetec.ui.treetable.base.TreeNodeBase;
import ro.dalvetec.ui.treetable.base.nodes.ComponentNode;

@SuppressWarnings("rawtypes")
public class ComponentTreeTableModel extends CellRendererBase<TreeNodeBase> {

  /**
   * Despite its name, this holds the validation registry. It may be null, which turns off
   * backgrounds and problem lists.
   */
  private final ComponentRegistry componentsGroup;

  public ComponentTreeTableModel(ComponentRegistry componentsGroup) {
    this.componentsGroup = componentsGroup;
  }

  /**
   * @see ro.dalvetec.ui.treetable.base.CellRendererBase#buildCells(java.lang.Object, int, boolean)
   */
  @Override
  public CellValue[] buildCells(TreeNodeBase object, int column, boolean buildTooltip) {
    String value = null;
    String tooltip = null;
    Object backgroundColor = null;
    // Only column 0 produces content. Any other column returns one CellValue with null text,
    // tooltip and background.
    switch (column) {
      case 0 :
        if (object instanceof ComponentGroupNode){
          ComponentGroupNode n = (ComponentGroupNode) object;
          if ("com.valtevik.component.systemID".equals(n.getGroupingProperty())){
            String sid = formatSystemId((String)n.getProperty("com.valtevik.component.systemID"));
            value = URLUtil.extractFileName(sid);
            // When the extracted file name is empty, the whole formatted system ID is shown
            // instead.
            if (value.length() == 0) {
              value = sid;
            }
            if (buildTooltip) {
              tooltip = TreeNodeBase.getString("Location") + ": " + sid;
            }
          } else if("com.valtevik.component.type".equals(n.getGroupingProperty())) {
            Object o = n.getProperty("com.valtevik.component.type");
            // A missing type property is passed to fromCode as the code -1.
            value = ElementKeyResolver.getComponentTypeLabel(ComponentKind.fromCode(o != null ? ((Short) o).shortValue() : (short) -1));
            if (buildTooltip) {
              tooltip = TreeNodeBase.getString("Type") + ": " + value;
            }
          }
        } else if(object != null){
          String name = (String) object.getProperty("name");
          // Null or empty names are displayed as "<unnamed>", but the tooltip below still receives
          // the raw name.
          value = "<unnamed>";
          if(name != null && name.length() >  0){
            value = name;
          }
          
          // This stays null unless a registry exists, the node is a ComponentNode and a result is
          // found. The tooltip then gets null problems.
          List problems = null;
          if (componentsGroup != null && object instanceof ComponentNode) {
            ComponentNode n =  (ComponentNode) object;
            ComponentValidationResult result = componentsGroup.getValidationResult(n.getComponent());
            if (result != null) {
              problems = result.getProblems();
              backgroundColor = EditorSettings2.getInstance().getHighlightColor(result);
            }
          }

          // The tooltip is assembled only when requested, because it reads several node properties
          // and runs the formatter.
          if(buildTooltip){
           TooltipInfo.CellData cellData = new TooltipInfo.CellData();
           cellData.setRendererType(TooltipInfo.CellRendererType.ANT);
           // The type property is read as a Short here, the same encoding the icon provider and
           // the group branch use.
           short type = ((Short)object.getProperty("com.valtevik.component.type")).shortValue();
           cellData.setTypeLabel(ComponentKind.fromCode(type).getLabel());
           cellData.setType(type);
           cellData.setName(name);
           String systemId = (String) object.getProperty("com.valtevik.component.systemID");
           cellData.setSystemId(formatSystemId(systemId));
           cellData.setProblems(problems);
           tooltip = ComponentNodeFormatter.format(cellData);
          }
        }
        break;
    }
    // Exactly one cell is returned. A null background leaves the default painting in place.
    CellValue cv = new CellValue(value, tooltip);
    cv.setBackgroundColor(backgroundColor);
    return new CellValue[]{cv};
  }

}
