/*
 * Outline page titled "Attributes" that wraps an AttributeTable and connects it to the page
 * editor. createOutlineComponent builds the table with a provider that looks up the extensions
 * bundle from the parent editor each time it is asked. The constructor then gives the table the
 * component registry and, when the controller is an ElementSource, that element source.
 * stopEditing and isEditing let callers commit or query a cell edit in progress.
 */
package ro.dalvetec.exml.editor.completion;

import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.exml.editor.outline.AbstractOutlinePage;
import ro.dalvetec.exml.editor.outline.OutlineEventListener;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.ExtensionsBundleProvider;

/**
 * The attributes page.
 */
public class AttributesTab extends AbstractOutlinePage {
	
	/**
	 * The attributes display.
	 */
	private AttributeTable attributeTable;
	
	/**
	 * Constructor.
	 * 
	 * @param controller The controller.
	 * @param componentRegistry The component registry.
	 */
	public AttributesTab(PageTextEditor controller, ComponentRegistry componentRegistry) {
		// attributeTable is assigned only in createOutlineComponent, so the next lines rely on
		// this super call having created it. The field has no initializer, which is why the value
		// set during super is not reset to null afterwards.
		super(controller, null, null, "Attributes");
		attributeTable.setComponentRegistry(componentRegistry);
		if (controller instanceof ElementSource) {
			attributeTable.setElementSource((ElementSource) controller);
		}
		
		filterControl.setEnabled(false);
	}
	
	
	@Override
	protected OutlineEventListener createOutlineComponent() {
		attributeTable =new AttributeTable(this, new ExtensionsBundleProvider() {
			
			@Override
			public ExtensionsBundle getExtensionsBundle() {
				ExtensionsBundle ret = null;
				// Yields null when the parent editor, its document type provider or its document
				// type information is missing.
				if(AttributesTab.this.pageEditor.getParentEditor() != null ){
					if(AttributesTab.this.pageEditor.getParentEditor().getDocumentTypeProvider() != null )
						if(AttributesTab.this.pageEditor.getParentEditor().getDocumentTypeProvider().getDocumentTypeInformation() != null )
					ret = AttributesTab.this.pageEditor.getParentEditor().getDocumentTypeProvider().getDocumentTypeInformation().getExtensionsBundle();
				}
				return ret;
			}});
		return attributeTable;
	}
	
	@Override
	protected boolean showsToolbar() {
		return false;
	}
	
	public AttributeTable getAttributesTable() {
		return attributeTable;
	}

    @Override
    public int getImportance(){
    	return 5;
    }

	/**
	 * Stop cell editing.
	 */
	public void stopEditing() {
		// Acts only while an edit is in progress, so it is harmless to call when nothing is being
		// edited.
		if (attributeTable.isEditing()) {
			attributeTable.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Return <code>true</code> if cell editing.
	 */
	public boolean isEditing(){
		return attributeTable.isEditing();
	}
}
