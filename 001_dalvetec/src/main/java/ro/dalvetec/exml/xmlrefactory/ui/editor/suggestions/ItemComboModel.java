package ro.dalvetec.exml.xmlrefactory.ui.editor.suggestions;

import javax.swing.DefaultComboBoxModel;

/**
 * Abstract combo box model. Used to update the model after a context change.
 */
public abstract class ItemComboModel extends DefaultComboBoxModel {

	/**
	 * Set the new items in the model.
	 * 
	 * @param items The new items.
	 */
	public abstract void setItems(Object[] items);
}
