/*
 * List-style combo box whose items are CIValues, shown by their text and with annotations
 * available as item annotations. It uses the same completion editor as CompletionComboBox but
 * supplies no suggestions of its own, so typing never produces completion items.
 */
package ro.dalvetec.exml.editor.completion;

import java.awt.Component;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.JList;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.TextCIValue;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.ListComboBox;
import ro.dalvetec.ui.application.DelegatingListCellRenderer;

/**
 * A list combo box with content completion.
 */
public class CompletionListComboBox extends ListComboBox implements SuggestionProvider {
	public CompletionListComboBox(boolean b, boolean h) {
		super(b, h);
		
		setRenderer(new DelegatingListCellRenderer(getRenderer()){

			@Override
			public Component getListCellRendererComponent(final JList list,
					Object value, final int index,
					final boolean isSelected, final boolean cellHasFocus) {
				
				//Either a TextCIValue or a CIValue
				String tooltip = null;
				// Each CIValue is reduced to its display string before it is passed to the
				// delegate renderer. The annotation becomes a tooltip only when the value is empty
				// and an annotation exists. In every other case a null tooltip is installed, which
				// replaces any tooltip left on the reused component.
				if(value instanceof TextCIValue){
					value = ((TextCIValue) value).getTextValue();
				}
				else if (value instanceof CIValue) {
					CIValue ciValue = (CIValue) value;
					value = ciValue.getValue();
					if ((value == null || "".equals(value)) && ciValue.getAnnotation() != null) {
						tooltip = ciValue.getAnnotation();
					}
				}
				
				Component c =
					super.getListCellRendererComponent(list, value, index, isSelected,
							cellHasFocus);
				ClipboardUtil.installToolTip(c, tooltip, null);
				
				return c;
			}

		});
	}
	
	@Override
	protected String getItemText(Object anObject) {
		String text = "";
		if(anObject instanceof TextCIValue){
			text = ((TextCIValue) anObject).getTextValue(); 
		}
		else if(anObject instanceof CIValue){
			text = ((CIValue) anObject).getValue();
		}
		else{
			text = super.getItemText(anObject);
		}
		return text;
	}
	
	@Override
	protected String getItemAnnotation(Object anObject) {
		String annotation = null;
		if (anObject instanceof CIValue) {
			annotation = ((CIValue) anObject).getAnnotation();
		}
		return annotation;
	}
	@Override
	protected ComboBoxEditor createEditor() {
		return CompletionEditors.createEditor(this, this);
	}
	
	/**
	 * Returning null makes the completion field's default suggestions null as well, so no
	 * completion list appears.
	 */
	@Override
	public List<CIValue> getSuggestions(String text) {
		//Not supported.
		return null;
	}
	
	@Override
	protected boolean isPopupMatchPreferred() {
		return true;
	}

	@Override
	protected boolean shouldAutoComplete() {
		return false;
	}
}
