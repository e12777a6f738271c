/*
 * Builds the text, tooltip and foreground colour for the single Name column of the schema
 * components tree. A group row is labelled according to its group key: a namespace (or
 * "No_namespace" when it is empty), a file name taken from its location, or a plural type name. A
 * component row shows its name, or "<unnamed>" when it has none. When a registry is present and
 * the row is a ComponentNode, its colour and problem list come from the registry's validation
 * result. Otherwise, an external SchemaComponent is marked with warning text and the warning
 * colour. The rich tooltip is assembled only when the caller asks for one.
 */
package ro.dalvetec.exml.editor.schema.components.treetable;

import java.util.List;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.componentscollector.schema.SchemaComponent;
import ro.dalvetec.exml.EditorSettings2;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;
import ro.dalvetec.exml.editor.schema.components.util.SchemaComponentsUtil;
import ro.dalvetec.ui.treetable.model.CellRendererBase;
import ro.dalvetec.ui.treetable.model.CellValue;
import ro.dalvetec.ui.treetable.model.ComponentGroupNode;
import ro.dalvetec.ui.treetable.model.TooltipRenderer;
import ro.dalvetec.ui.treetable.model.TreeNodeBase;
import ro.dalvetec.ui.treetable.model.nodes.ComponentNode;

public class ComponentsTreeCellRenderer extends CellRendererBase<TreeNodeBase> {
	
	/**
	 * The registry may be null; validation colouring and issue lists are then skipped for every
	 * row.
	 */
	private final ComponentRegistry componentIndex;

    public ComponentsTreeCellRenderer(ComponentRegistry componentIndex){
        this.componentIndex = componentIndex;
    }

	@Override
	public CellValue[] buildCells(TreeNodeBase value, int column, boolean generateToolTip) {
		// All three values stay null for other columns and for a group key that matches none of
		// the three branches.
		Object textColor = null;
		String text = null;
		String tooltip = null;
		switch(column){
			case 0:
				if(value instanceof ComponentGroupNode){
					ComponentGroupNode componentGroup = (ComponentGroupNode) value;
					if ("com.valtevik.namespace".equals(componentGroup.getGroupKey())) {
					    text = (String) componentGroup.getAttributeValue("com.valtevik.namespace");
						if (text == null || text.length() == 0) {
							text = TreeNodeBase.getString("No_namespace");
						}
						if(generateToolTip){	
							tooltip = TreeNodeBase.getString("Namespace") + ": " + text;
						}
					} else if ("com.valtevik.component.systemID".equals(componentGroup.getGroupKey())) {
						String systemID = displayLocation((String) componentGroup.getAttributeValue("com.valtevik.component.systemID"));
						text = URLUtil.extractFileName(systemID);
						// If no file name can be taken from the location, the full system id is
						// shown instead.
						if (text.length() == 0) {
							text = systemID;
						}
						if(generateToolTip){
							tooltip = TreeNodeBase.getString("Location") + ": " + systemID;
						}
					} else if ("com.valtevik.component.type".equals(componentGroup.getGroupKey())) {
						// The type defaults to -1 when the attribute is missing, and
						// getTypePluralName then returns "unknown" because -1 matches none of its
						// cases.
						Short type = (short) -1;
						Object object = componentGroup.getAttributeValue("com.valtevik.component.type");
						if(object != null){
							type = (Short) object;
						}
						text = SchemaComponentsUtil.getTypePluralName(type);
						if(generateToolTip){
							tooltip = TreeNodeBase.getString("Type") + ": " + text;
						}
					}
				} else if (value != null) {
					String name = (String) value.getAttributeValue("name");
					// The placeholder only affects the cell text; the tooltip below still receives
					// the raw name, which may be null.
					text = "<unnamed>";
	            	if (name != null && name.length() > 0) {
	            		text = name;
	            	}
					List issues = null;
					String warning = null;
					// The else branch runs whenever the registry is null or the row is not a
					// ComponentNode, so the external-component warning is only checked in that
					// case.
					if(componentIndex != null && value instanceof ComponentNode) {
						ComponentNode node = (ComponentNode) value;
						ComponentValidationResult componentValidationResult = 
								componentIndex.getValidationResult(node.getComponentKey());
		                // With no validation result, issues and textColor stay null.
		                if (componentValidationResult != null) {
	                        issues = componentValidationResult.getProblems();
	                        textColor = EditorSettings2.getInstance().getHighlightColor(componentValidationResult);
	                    }
					}
					else {
                        //Component not referable from the current file
                        if (value instanceof SchemaComponent && ((SchemaComponent)value).isExternal()) {
                            warning = "Component is not referable from current file. ";
                            String namespace = (String) value.getAttributeValue("com.valtevik.namespace");
                            // The import hint is appended only when the component has a non-empty
                            // namespace.
                            if (namespace != null && namespace.length() > 0) {
                                warning += "To refer the component you need to add an import directive with '" + namespace + "'" +
                                                " namespace.";
                            }
                            textColor = EditorSettings2.getInstance().getWarningForegroundColor();
                        }
					}
					
					if(generateToolTip){
						TooltipRenderer.CellData cellData = new TooltipRenderer.CellData();
						cellData.setRendererType(TooltipRenderer.CellRendererType.XSD);
						// Component rows are expected to carry their type as a Short; this cast
						// unboxes it directly and has no default, unlike the group branch.
						short type = (Short) value.getAttributeValue("com.valtevik.component.type");
						cellData.setTypeName(SchemaComponentsUtil.getTypeName(type));
						cellData.setTypeCode(type);
						cellData.setName(name);
						cellData.setNamespace((String) value.getAttributeValue("com.valtevik.namespace"));
						cellData.setLocation(displayLocation((String) value.getAttributeValue("com.valtevik.component.systemID")));
						cellData.setIssues(issues);
						cellData.setWarning(warning);
						cellData.setAnnotation((String) value.getAttributeValue("com.valtevik.component.annotation"));
						tooltip = tooltipRenderer.toTooltip(cellData);
					}
				}
				break;
		}
		// textColor is null when no validation result or external-component warning applied to the
		// row.
		CellValue cell = new CellValue(text, tooltip);
		cell.setForeground(textColor);
		return new CellValue[]{cell};
	}
}
