package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

/**
 * A combo model having as items an array of objects. 
 */
public class ObjectArrayComboModel extends ItemComboModel {
	
	private Object[] items;
	
	@Override
	public int getSize() {
		return items != null ? items.length : 0;
	}

	@Override
	public Object getElementAt(int index) {
		return items[index];
	}
	
	/**
	 * @see ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.ItemComboModel#setItems(java.lang.Object[])
	 */
	@Override
	public void setItems(Object[] items) {
		// The array is held as given. Null is allowed and reads as an empty model.
		this.items = items;
		fireContentsChanged(this, 0, this.items != null ? this.items.length : 0);
	}
}
