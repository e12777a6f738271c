/*
 * Combo box model backed by AttributeItem entries. setItems clears the list, refills it through
 * AttributeItemBuilder, which sorts it and may prepend "<ANY>", then fires a contents-changed
 * event so attached views refresh.
 */
package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

import java.util.ArrayList;
import java.util.List;

public class AttributeListModel extends ItemComboModel {

	private final List<AttributeItem> items = new ArrayList<AttributeItem>();
	
	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	public Object getElementAt(int arg0) {
		return items.get(arg0);
	}
	
	/**
	 * @see ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.ItemComboModel#setItems(java.lang.Object[])
	 */
	@Override
	public void setItems(Object[] items) {
		this.items.clear();
		this.items.addAll(AttributeItemBuilder.buildAttributeItems(items));
		fireContentsChanged(this, 0, this.items.size());
	}

}
