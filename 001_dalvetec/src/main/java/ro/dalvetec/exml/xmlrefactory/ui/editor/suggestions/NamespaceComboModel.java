/*
 * Combo box model backed by NamespaceItem entries. setItems clears the list, rebuilds it through
 * NamespaceItemBuilder, which sorts the namespace items and may prepend "<ANY>", and then fires a
 * contents-changed event for attached views.
 */
package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

import java.util.ArrayList;
import java.util.List;

public class NamespaceComboModel extends ItemComboModel {

	private final List<NamespaceItem> items;
	
	public NamespaceComboModel() {
		items = new ArrayList<NamespaceItem>();
	}
	
	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	public Object getElementAt(int index) {
		return items.get(index);
	}

	/**
	 * @see ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions.ItemComboModel#setItems(java.lang.Object[])
	 */
	@Override
	public void setItems(Object[] items) {
		this.items.clear();
		this.items.addAll(NamespaceItemBuilder.buildNamespaceItems(items));
		fireContentsChanged(this, 0, this.items.size());
	}
}
