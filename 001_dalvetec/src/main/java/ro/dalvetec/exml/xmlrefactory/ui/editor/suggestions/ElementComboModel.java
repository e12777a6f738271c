/*
 * Combo box model backed by ElementItem entries. setItems clears the list, rebuilds it through
 * ElementItemBuilder from the raw suggestion array, and then fires a contents-changed event so any
 * attached combo box redraws.
 */
package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

import java.util.ArrayList;
import java.util.List;

public class ElementComboModel extends ItemComboModel {
	
	private final List<ElementItem> items;
	
	public ElementComboModel() {
		items = new ArrayList<ElementItem>();
	}
	
	@Override
	public Object getElementAt(int index) {
		return items.get(index);
	}

	@Override
	public int getSize() {
		return items.size();
	}

	/**
	 * @see ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.ItemComboModel#setItems(java.lang.Object[])
	 */
	@Override
	public void setItems(Object[] items) {
		this.items.clear();
		this.items.addAll(ElementItemBuilder.buildElementItems(items));
		fireContentsChanged(this, 0, this.items.size());
	}
}
