/*
 * Builds the text editors used by the completion combo boxes and wires them to a
 * SuggestionProvider. The field suppresses the combo's own auto-complete while a key is being
 * typed. It runs content completion on a fixed set of trigger characters and turns the provider's
 * CIValues for the text before the caret into completion items. Without a combo box the field gets
 * standalone styling.
 */
package ro.dalvetec.exml.editor.completion;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CIValueItem;
import ro.dalvetec.contentcompletion.AbstractCompletionProvider;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.editor.ContentCompletionTextField;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.ui.AutoCompleteComboBox;
import ro.dalvetec.ui.UndoableComboBoxEditor;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Utility to create the editor to use for the combo box and list and the
 * relevant helper classes.
 */
public class CompletionEditors {
	public static ComboBoxEditor createEditor(final AutoCompleteComboBox comboBox, final SuggestionProvider provider) {
		UndoableTextField textField = createTextField(comboBox, provider);
		return new UndoableComboBoxEditor(comboBox, textField );
	}

	public static UndoableTextField createTextField(final AutoCompleteComboBox comboBox, final SuggestionProvider provider) {
		final ContentCompletionTextField textField = new ContentCompletionTextField() {
			@Override
			protected void beforeKeyTyped() {
				// Suppression is switched on before each keystroke and off after it, so the
				// combo's auto-complete does not act on the same key as content completion.
				if (comboBox != null) {
					comboBox.setSuppressAutoComplete(true);
				}
			}
			
			@Override
			protected void afterKeyTyped() {
				if (comboBox != null) {
					comboBox.setSuppressAutoComplete(false);
				}
			}
		};
		// The same styling as CompletionTextField, applied only when the field is used on its own
		// outside a combo box.
		if (comboBox == null) {
			textField.setBackground(ColorUtil.toColor(ThemeManager.getInstance().getTextBackgroundColor()));
			textField.setBorder(PanelBorders.createTextFieldBorder());
			textField.setOpaque(false);
			textField.setFont(textField.getFont().deriveFont(Font.PLAIN));
			textField.setEditable(true);
		}
		textField.setCCManager(new AbstractCompletionProvider() {
			
			@Override
			public boolean isTriggerChar(char c) {
				return c == '#' || c == '/' || c == ' ' || c == ',' || c == ';';
			}
			
			@Override
			public EditorCompletionItem[] getEditorItems(String startString, Document doc, int docPosition) {
				return null;
			}
			
			@Override
			public boolean isAutoInsert() {
				return false;
			}
			
			@Override
			public boolean isAutoActivation() {
				return false;
			}
			
			@Override
			protected List<CompletionItem> getDefaultSuggestions() {
				// The prefix is the text from the start up to the caret. For "abc|def" with the
				// caret at 3, it is "abc". With the caret at 0, or if reading the text fails, it
				// stays "".
				int pos = textField.getCaretPosition();
				String prefix = "";
				try {
					if (pos > 0) {
						prefix = textField.getText(0, pos);
					}
				} catch (BadLocationException e1) {
				}
				List<CIValue> suggestions = provider.getSuggestions(prefix);
				List<CompletionItem> ret = null;
				if (suggestions != null && !suggestions.isEmpty()) {
					ret = new ArrayList<>();
					int count = suggestions.size();
					for (int i = 0; i < count; i++) {
						ret.add(new CIValueItem(suggestions.get(i), false, false));
					}
					// The combo's own drop-down is closed whenever completion items are offered.
					if (comboBox != null) {
						//Hide the popup.
						comboBox.hidePopup();
					}
				}
				// Stays null when the provider has no suggestions, for example when it returns
				// null.
				return ret;
			}
			
		});
		return textField;
	}
}
