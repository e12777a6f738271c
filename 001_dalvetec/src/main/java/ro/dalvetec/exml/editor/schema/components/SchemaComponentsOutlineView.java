package ro.dalvetec.exml.editor.schema.components;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.outline.ComponentsGroupMenu;
import ro.dalvetec.exml.editor.outline.OutlineEventListener;
import ro.dalvetec.exml.editor.outline.OutlineViewBase;
import ro.dalvetec.exml.editor.outline.ScenarioPropertySource;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.schema.components.treetable.ComponentsOutlineTree;
import ro.dalvetec.exml.editor.schema.components.treetable.ComponentsTableModel;
import ro.dalvetec.exml.editor.schema.components.util.SchemaComponentsUtil;
import ro.dalvetec.exml.editor.validate.ValidatingEditor;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.treetable.model.FilterFactory;
import ro.dalvetec.ui.treetable.model.FilterHandler;
import ro.dalvetec.ui.treetable.model.FilterHandlerBase;

/**
 * Default Components outline view.
 */
public abstract class SchemaComponentsOutlineView extends OutlineViewBase {
    
    /**
     * Factory for the Filter options.
     */
    private static final FilterFactory rowFactory = new ComponentsTableFactory();
    
    /**
     * Creates a new Components outline view.
     */
    public SchemaComponentsOutlineView(PageTextEditor editor) {
        // The search key is the same string given to ComponentsFilterHandler, so both read the
        // same exact-match option.
        super(editor, "xsd.comp.caret-update.mode", 
                "schema.components.search.exact-matches");
    }

    /**
     * Create the available sort options for the schema components outline.
     */
    @Override
	protected ComponentsGroupMenu createSortOptions() {
        return new SchemaSortOptions(editor.getParentEditor());
    }

    @Override
    protected OutlineEventListener createFilterModel() {
        // The editor must be a ValidatingEditor, or the cast fails. Its component registry drives
        // the validation colors and icons in the tree.
        return new ComponentsFilterHandler((ValidatingEditor) editor);
    }
    
    /**
     * Returns the help ID for this outline view.
     * 
     * @return The help ID for this outline view.
     */
    @Override
    public String getHelpPageID() {
        return "xml-schema-diagram-outline-view";
    }
    
    /**
     * Updates the Components outline filter field. 
     */
    @Override
    public void refreshFilter() {
        super.refreshFilter();
        // Only an XmlEditor parent stores a filter text. Other parents keep whatever the base
        // refresh left in the field.
        if (editor.getParentEditor() instanceof XmlEditor) {
            FilterHandler filterModel = (FilterHandler)targetView;
            XmlEditor xmlEditor = (XmlEditor) editor.getParentEditor();
            String filter = xmlEditor.getComponentsOutlineFilter();
            filterModel.setFilterText(filter);
        }
    }
    
    /**
     * Handles the filter text for the outline table.
     */
	private final class ComponentsFilterHandler extends FilterHandlerBase {

		/** 
		 * Creates a Components filter model. 
		 * 
		 * @param validator Validating editor. 
		 */
		private ComponentsFilterHandler(ValidatingEditor validator) {
		    // getGroupMenu() is read during construction, so the group menu must already exist
		    // when createFilterModel runs.
		    super(
	            new ComponentsOutlineTree(validator.getComponentRegistry()), 
	            new ComponentsTableModel(SchemaComponentsOutlineView.this.getGroupMenu().getGroupingConstant()),
	            true,
	            validator,
	            "schema.components.search.exact-matches");
		}
	
	    /**
	     * The target namespace of the current document.
	     */
	    private String targetNamespace = "";
	
	    @Override
		public String getTargetNamespace() {
	    	return targetNamespace;
	    }
	    
		@Override
	    public void updateTargetNamespace() {
	    	// Keep the previous value so the view is regrouped only on an actual change.
	    	String oldNamespace = targetNamespace;
	        SyntaxDocumentBase xmlSourceDoc = (SyntaxDocumentBase) outlineSource.getCurrentEditor().getDocument();
	        targetNamespace = SchemaComponentsUtil.getTargetNamespace(xmlSourceDoc);
	        // The field is updated before the base call, so getTargetNamespace already returns the
	        // new value during it.
	        super.updateTargetNamespace();
	        // Regrouping matters only when grouped by namespace. A document without a schema root
	        // yields an empty namespace, not null.
	        if(SchemaComponentsOutlineView.this.getGroupMenu().isGroupByNamespaceSelected() && !Equaler.verifyEquals(oldNamespace, targetNamespace)){
	        	// Deferred through invokeLater so the group refresh runs after this update has
	        	// returned.
	        	ClipboardUtil.invokeLater(
	        			new Runnable() {
	        				@Override
	        				public void run() {
	    	            		SchemaComponentsOutlineView.this.getGroupMenu().refreshView();
	        				}
	        			});
	        }
	    }
	
	    /**
	     * Changes the Components outline filter field. 
	     */
		@Override
		public void setFilterText(String filterText) {
	        // An unchanged filter causes no edit of the text field.
	        if (!filterField.getTextField().getText().equals(filterText)) {
	        	filterField.getTextField().setText(filterText);
	        }
	    }
	    
	    /**
		 * Applies the given filter.
		 * 
		 * @param filterText The filter.
		 */
		@Override
		protected void applyFilterText(String filterText) {
			// Stored on the XmlEditor so refreshFilter can put the same filter back into the field
			// later.
			if(SchemaComponentsOutlineView.this.editor.getParentEditor() instanceof XmlEditor){
	        	((XmlEditor)SchemaComponentsOutlineView.this.editor.getParentEditor()).setComponentsOutlineFilter(filterText);
	        }
		}

	    /**
	     * Returns the history key for the filter field.
	     * 
	     * @return Workspace access history key.
	     */
		@Override
		protected String getFilterHistoryKey() {
			return "schema.components.filter.history";
		}
	}

	/**
	 * Sort options for the schema components view.
	 */
	private final class SchemaSortOptions extends ComponentsGroupMenu {

		/**
		 * Create Filter options.
		 * 
		 * @param editor Related editor.
		 */
		private SchemaSortOptions(SystemIdProvider editor) {
			super(editor, "xsd.comp.display.type", "xsd.comp.sort.by.comp.type",
					"xsd.comp.group.by.type", "xsd.comp.group.by.location",
					"xsd.comp.group.by.namespace");
		}

		/** 
		 * Provides the target view for the sort model. 
		 */
        @Override
        protected ScenarioPropertySource getTargetView() {
            return (ScenarioPropertySource) SchemaComponentsOutlineView.this.targetView;
        }
		
		/**
		 * Returns the filter factory for this view.
		 */
		@Override
		protected FilterFactory getItemFactory() {
			// One static factory is shared by all views. ComponentsTableFactory has no fields, so
			// sharing it carries no state.
			return SchemaComponentsOutlineView.rowFactory;
		}
        
        @Override
        protected boolean supportsReferableComponents() {
            return true;
        }
	}
}
