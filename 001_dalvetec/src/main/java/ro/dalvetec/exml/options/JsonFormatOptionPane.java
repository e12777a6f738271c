/*
 * A single check box that sets whether keys are sorted when JSON is formatted, stored as the
 * boolean option "json.format.sort.keys". createComponents adds the box and loads the stored
 * value; saveOptions writes the box state back under the same key.
 */
package ro.dalvetec.exml.options;

import javax.swing.JCheckBox;

import ro.dalvetec.options.OptionsNode;

/**
 * Formatting of the JSON
 */
public class JsonFormatOptionPane extends OptionsNode {

	/**
	 * Option pane key.
	 */
	private static final String optionPaneKey = "key.editor.format.json.option.pane";
	
	/**
	 * Sort keys box.
	 */
	private JCheckBox sortKeysBox = new JCheckBox(messages.getString("Sort_keys"));
	
	
	/**
	 * Constructor.
	 */
	public JsonFormatOptionPane() {
		super("JSON", optionPaneKey);		
	}
	
	/**
	 * @see ro.dalvetec.options.OptionPane#createComponents()
	 */
	@Override
	protected void createComponents() {
		addComponent(sortKeysBox);
		// Loading right after adding makes the box reflect the stored option when first shown.
		loadOptions();
	}

	/**
	 * @see ro.dalvetec.options.OptionPane#loadOptions()
	 */
	@Override
	protected void loadOptions() {
		sortKeysBox.setSelected(options.getBooleanProperty("json.format.sort.keys"));
	}

	/**
	 * @see ro.dalvetec.options.OptionPane#saveOptions()
	 */
	@Override
	protected void saveOptions() {
		options.setBooleanProperty("json.format.sort.keys", 
				sortKeysBox.isSelected());
	}

	/**
	 * @see ro.dalvetec.options.OptionPane#getHelpPageID()
	 */
	@Override
	public String getHelpPageID() {
		return "preferences-editor-format-json";
	}
}
