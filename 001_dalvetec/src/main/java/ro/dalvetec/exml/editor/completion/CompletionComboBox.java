/*
 * Combo box that offers values for one attribute and reports every edit back to a
 * SuggestionController. setContext loads the values from the controller for an AttributeContext.
 * For restricted attributes it adds a "no attribute" or "remove attribute" entry, locks editing
 * and selects the attribute's current value. Typing and item selection call the controller's
 * valueChanged and raise documentChanged, which setContext clears after loading. The editor comes
 * from CompletionEditors and asks getSuggestions for values matching the typed prefix. A popup
 * with popupText is shown when the text gains focus and hidden when it loses focus.
 */
package ro.dalvetec.exml.editor.completion;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.NoAttributeCIValue;
import ro.dalvetec.contentcompletion.xml.RemoveAttributeCIValue;
import ro.dalvetec.contentcompletion.xml.TextCIValue;
import ro.dalvetec.ui.AutoCompleteComboBox;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.DelegatingListCellRenderer;
import ro.dalvetec.ui.text.MarkupUtil;

/**
 * The combo box for displaying the content completion list.
 */
public class CompletionComboBox extends AutoCompleteComboBox implements SuggestionProvider {
	/**
	 * Data source.
	 */
	private final SuggestionController dataSource;
	
	/**
	 * Text for the content completion popup.
	 */
	private String popupText = null;
	
	/**
	 * Content completion popup.
	 */
	private final ro.dalvetec.contentcompletion.editor.ContentCompletionEditor popup = new ro.dalvetec.contentcompletion.editor.ContentCompletionEditor();
	
	/**
	 * Flag indicating if the document was changed.
	 */
	private boolean documentChanged = false;
	
	/**
	 * The context.
	 */
	private AttributeContext context;
	
	/**
	 * Constructor.
	 * 
	 * @param dataSource The source of the values.
	 * @param onApply The action.
	 */
	public CompletionComboBox(final SuggestionController dataSource, final Action onApply) {
		super(onApply);
		this.dataSource = dataSource;
		
		setRenderer(new DelegatingListCellRenderer(getRenderer()) {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// The cast assumes the delegate renderer returns a JLabel. The tooltip is the
				// shown text plus the annotation, with markup turned into plain text, newlines
				// turned into spaces and the result shortened by getSomeText to a limit of 100.
				// For example, value "left" with annotation "Aligns\ntext" gives "left - Aligns
				// text". The separator is left out when the raw value is null or empty.
				JLabel ret = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value != null) {
					CIValue civ = (CIValue) value;
					String text = civ.getValue();
					if (value instanceof TextCIValue) {
						text = ((TextCIValue) value).getTextValue();
					}
					ret.setText(text);
					String toolTipText = text;
					String annotation = civ.getAnnotation();
					if (annotation != null) {
						if (MarkupUtil.isMarkup(annotation)) {
							annotation = MarkupUtil.toPlainText(annotation);
						}
						toolTipText += (civ.getValue() != null && !civ.getValue().isEmpty() ? " - " : "") + BasicTextUtil.getSomeText(annotation.replace('\n', ' '), 100);
					}
					ret.setToolTipText(toolTipText);
				}
				return ret;
			}
		});
		
		// Every insert, remove or attribute change in the editor text counts as a change, so each
		// keystroke notifies the controller.
		getTextComponent().getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				onDocumentChanged();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				onDocumentChanged();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				onDocumentChanged();
			}
		});
		
		getTextComponent().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				popup.hidePopup();
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				updatePopup();
			}
		});
		
		addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events are handled, so switching items notifies once rather than
				// once for the deselection and again for the selection.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					onDocumentChanged();
				}
			}
		});
		
	}
	
	/**
	 * Programmatic changes made inside setContext also pass through here, which is why setContext
	 * clears the flag when it finishes.
	 */
	private void onDocumentChanged() {
		dataSource.valueChanged();
		documentChanged = true;
	}
	
	/**
	 * Update the popup.
	 */
	private void updatePopup() {
		// With no popup text, any popup that is showing is hidden. Otherwise the popup is placed
		// at the combo's position within the root pane, with the line bounds one pixel below its
		// bottom edge.
		if (popupText != null) {
			JRootPane root = ClipboardUtil.getRootPaneOf(CompletionComboBox.this);
			
			if (root != null) {
				Rectangle rect = SwingUtilities.getLocalBounds(CompletionComboBox.this);
				Point location = ClipboardUtil.convertPointToRootPane(CompletionComboBox.this, rect.x, rect.y, root);
				if (location != null) {
					Rectangle lineBounds = new Rectangle(location.x, location.y + rect.height + 1, 0, 0);
					popup.showPopup(popupText, CompletionComboBox.this, new Rectangle(location.x, location.y, rect.width, rect.height), lineBounds, false);
				}
			}
		} else {
			popup.hidePopup();
		}
	}

	@Override
	protected String getItemText(Object anObject) {
		if (anObject instanceof TextCIValue) {
			return ((TextCIValue) anObject).getTextValue(); 
		} else if (anObject instanceof CIValue) {
			return ((CIValue) anObject).getValue();
		}
		return super.getItemText(anObject);
	}

	/**
	 * Return always the editor text.
	 */
	public String getEditorText(){
		return getItemText(getEditor().getItem());
	}
	
	@Override
	protected ComboBoxEditor createEditor() {
		return CompletionEditors.createEditor(this, this);
	}
	
	@Override
	protected boolean shouldAutoComplete() {
		return false;
	}
	
	@Override
	protected boolean isPopupMatchPreferred() {
		return true;
	}
	
	/**
	 * @return <code>true</code> if the document was changed.
	 */
	public boolean isDocumentChanged() {
		return documentChanged;
	}
	
	/**
	 * Set the context.
	 * 
	 * @param context The context.
	 */
	public void setContext(Object context) {
		// Cleared first so that a context that is not an AttributeContext leaves getSuggestions
		// returning null.
		this.context = null;
		if (context instanceof AttributeContext) {
			this.context = (AttributeContext) context;
			List<CIValue> data = dataSource.getValues(this.context, null);
			if (this.context.isOnlyAllowedValues()) {
				// An unspecified attribute gets a "no attribute" entry at the front. A specified
				// one gets a "remove attribute" entry at the end. The contains checks keep either
				// entry from being added twice when the controller already supplies it.
				if (!this.context.isSpecified()) {
					CIValue noAttribute = new NoAttributeCIValue();
					if (!data.contains(noAttribute)) {
						data.add(0, noAttribute);
					}
				} else {
					CIValue removeAttribute = new RemoveAttributeCIValue();
					if (!data.contains(removeAttribute)) {
						data.add(removeAttribute);
					}
				}
			}
			setModel(new DefaultComboBoxModel<>(data.toArray(new CIValue[0])));
			// Free text is allowed only when the attribute is not restricted to its listed values.
			setEditable(!this.context.isOnlyAllowedValues());
			String value = this.context.getValue();
			if (value != null) {
				CIValue ciValue = null;
				// The current value is matched against the text value for TextCIValue and the
				// plain value otherwise, and the first match wins. If nothing matches, the raw
				// string is selected, so a value missing from the list still shows up.
				for (CIValue civ : data) {
					String v = civ.getValue();
					if (civ instanceof TextCIValue) {
						v = ((TextCIValue) civ).getTextValue();
					}
					if (value.equals(v)) {
						ciValue = civ;
						break;
					}
				}
				if (ciValue != null) {
					setSelectedItem(ciValue);
				} else {
					setSelectedItem(value);
				}
			} else {
				setSelectedItem(null);
			}
		} else if (context != null) {
			// Keeps the text already typed while dropping every suggestion.
			String editorText = getText2();
			setModel(new DefaultComboBoxModel<CIValue>());
			setSelectedItem(editorText);
		} else {
			removeAllItems();
		}
		// Reset last because the model and selection changes above fire the listeners that set it.
		documentChanged = false;
	}
	
	@Override
	public List<CIValue> getSuggestions(String text) {
		List<CIValue> items = null;
		// Without an attribute context there is nothing to ask the controller about, so null is
		// returned.
		if (context != null) {
			items = dataSource.getValues(context, text);
		}
		return items;
	}
	
}
