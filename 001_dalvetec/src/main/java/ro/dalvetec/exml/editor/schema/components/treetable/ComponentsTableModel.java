package ro.dalvetec.exml.editor.schema.components.treetable;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.schema.components.util.SchemaComponentsUtil;
import ro.dalvetec.ui.treetable.TreeTableNodeType;
import ro.dalvetec.ui.treetable.model.TreeTableModelBase;

/**
 * Components table model for the Treetable view.
 */
public class ComponentsTableModel extends TreeTableModelBase {

	/** 
	 * <p>The types for each column</p>
	 */
    private final static Class[] COLUMN_CLASSES = {TreeTableNodeType.class};
    
    /** 
     * <p>Creates the Treetable model for the Components Outline View.</p>
     */
    public ComponentsTableModel(ComponentsGroupConstants groupingConstant) {
    	super(groupingConstant);
	}
	
    /** 
     * <p>The type for each column (used for sorting)</p>
     */
	@Override
	public Class getColumnClass(int columnIndex) {
		// Only index 0 exists. Any other index throws ArrayIndexOutOfBoundsException.
		return COLUMN_CLASSES[columnIndex]; 
	}
	
	/** 
     * <p>Returns count.</p>
     */
	@Override
	public int getColumnCount() {
		return COLUMN_CLASSES.length;
	}
	
	/** 
     * <p>Names the column</p>
     */
	@Override
	public String getColumnName(int column) {
		// Column 0 is the only column. Other indexes get an empty name rather than an error.
		String columnName = "";
		switch (column) {
			case 0:
				columnName = "Name";
				break;
			default:
				break;
		}
		return columnName;
	}

    /**
     * Collects the components of the document and, depending on the grouping,
     * the global components from the working set.
     */
    @Override
    protected void collectComponents(SyntaxDocumentBase doc,
            IEditorWorkingSetCollector collector,
            ComponentsGroupConstants groupingConstant, String xmlEditorSystemID) {
        // Rebuilt on every call, so results from an earlier document or grouping never accumulate.
        items.clear();
        items.addAll(SchemaComponentsUtil.collectComponents(doc, xmlEditorSystemID, collector));
        // Without a collector, only the current document's own components are listed.
        if(collector != null) {
        	if(groupingConstant == ComponentsGroupConstants.ALL_COMPONENTS || 
        			groupingConstant == ComponentsGroupConstants.ALL_COMPONENTS_WITHOUT_CURRENT) {
        		// Both grouping constants request the WITHOUT_CURRENT set, because the current
        		// document's components were already added from its parse tree. Other groupings
        		// add no global components.
        		items.addAll(collector.getAllGlobalComponents(ComponentsGroupConstants.ALL_COMPONENTS_WITHOUT_CURRENT));
        	} else if(groupingConstant == ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS ||
        			groupingConstant == ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT) {
        		items.addAll(collector.getAllGlobalComponents(ComponentsGroupConstants.
        				ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT));
        	}
        }
    }
}
