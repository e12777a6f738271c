package ro.dalvetec.exml.options;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.options.FormOptionsNode;
import ro.dalvetec.ui.NumericDocument;
import ro.dalvetec.ui.UndoableTextField;

/**
 * The &lt;Options -> XML Parser&gt; page
 * from Preferences dialog. Contains options about the XML parsing.
 */
public class XmlParserOptionPane extends FormOptionsNode {
	
	/**
	 * The XML Parser option pane key.
	 */
	public static final String xmlParserPaneKey = "key.xml.parser.option.pane";

	private static final String xmlParserTitleKey = "XML_Parser"; 
	/**
	 * Use only the XML Schema for validation. Ignore the DTD that might be present in the file. 
	 */
	JCheckBox useOnlySchemaForValidation = new JCheckBox(messages.getString("Use_only_XML_Schema_for_validation"));

	/**
	 * Enable XInclude processing. 
	 */
	JCheckBox enableXIncludeProcessing = new JCheckBox(messages.getString("Enable_XInclude_processing"));

	/**
	 * Base URI fixup. 
	 */
	JCheckBox baseUriFixup = new JCheckBox(messages.getString("base_uri_fixup"));

	/**
	 * Language fixup. 
	 */
	JCheckBox languageFixup = new JCheckBox(messages.getString("language_fixup"));

	/**
	 * Enable expansion of system parameter entities in other entities. 
	 */
	JCheckBox enableSysParamEntitiesExpansion = new JCheckBox(messages.getString("Enable_sys_param_entities_expansion_in_other_entities"));

	/**
	 * Enable secure processing.
	 */
	JCheckBox enableSecureProcessing = new JCheckBox(messages.getString("Enable_secure_processing"));
	
	/** 
	 * A field to select the maximum recursive entity expansion. 
	 * Use a <code>NumericDocument</code> to prevent the insertion of other characters than digits. 
	 */
	private UndoableTextField entityExpansionLimitField;

	/** 
	 * A field to select the maximum occurrence node limit. 
	 * Use a <code>NumericDocument</code> to prevent the insertion of other characters than digits. 
	 */
	private UndoableTextField maxOccurNodeLimitField;
	
	/**
	 * Enable post-validation for DTD, when XInclude and DTDs are used.
	 */
	JCheckBox enableDtdPostValidation = new JCheckBox(messages.getString("Enable_DTD_Post_validation"));
	
	/**
	 * Check to enable parser caching.
	 */
	JCheckBox enableParserCaching = new JCheckBox(messages.getString("Enable_parser_caching"));


	/**
	 * Constructor.
	 */
	public XmlParserOptionPane() {
		super(messages.getString(xmlParserTitleKey), xmlParserPaneKey);
	}
	
	/**
	 * @see ro.dalvetec.options.OptionPane#initPanel()
	 */
	@Override
	protected void initPanel() {
		// Base URI fixup, language fixup and DTD post-validation only apply with XInclude, so they
		// follow its state.
		enableXIncludeProcessing.addItemListener(event -> {
			baseUriFixup.setEnabled(enableXIncludeProcessing.isSelected());
			languageFixup.setEnabled(enableXIncludeProcessing.isSelected());
			enableDtdPostValidation.setEnabled(enableXIncludeProcessing.isSelected());
		});
		// Enable caching
		addComponent(enableParserCaching);
		// Enable expansion of system parameter entities in other entities.
		addComponent(enableSysParamEntitiesExpansion);
		// Enable secure processing.
		addComponent(enableSecureProcessing);
		// When secure processing isn't selected you can't enter recursive entity expansion or maximum  occurs of nodes.
		enableSecureProcessing.addItemListener(event -> {
			// Both fields are created below. This listener can only fire after initPanel has
			// finished, so they exist by then.
			entityExpansionLimitField.setEnabled(enableSecureProcessing.isSelected());
			maxOccurNodeLimitField.setEnabled(enableSecureProcessing.isSelected());
		});
		
		// Level of recursive entity expansion.
		entityExpansionLimitField = new UndoableTextField();
		entityExpansionLimitField.setWidthLimit(300); 
		entityExpansionLimitField.setDocument(new NumericDocument()); // Allow only digits.		
		// The NumericDocument admits only digits, so the field can hold no sign or separator. It
		// can still be empty.
		addComponentPair(new JLabel(messages.getString("Entity_expansion_limit")), entityExpansionLimitField, 1);
		
		// Maximum occurrence node limit.
		maxOccurNodeLimitField = new UndoableTextField();
		maxOccurNodeLimitField.setWidthLimit(300); 
		maxOccurNodeLimitField.setDocument(new NumericDocument()); // Allow only digits.		
		addComponentPair(new JLabel(messages.getString("Maximum_occurance_node_limit")), maxOccurNodeLimitField, 1);
		
		addSectionTitle(messages.getString("XML_Parser_Properties"));
		
		addComponent(useOnlySchemaForValidation);
		
		addSectionTitle("XInclude " + messages.getString("Options"));
		addComponent(enableXIncludeProcessing);
		addComponentPair(baseUriFixup, languageFixup, 1);
		addIndentedComponent(enableDtdPostValidation, 1);

		loadValues();
	}	
	
	/**
	 * @see ro.dalvetec.options.OptionPane#loadValues()
	 */
	@Override
	protected void loadValues() {
		enableParserCaching.setSelected(
				options.getBooleanProperty("enable.parser.caching"));
		enableSysParamEntitiesExpansion.setSelected(
				options.getBooleanProperty("enable.sys.param.entities.expansion.in.other.entities"));
		enableSecureProcessing.setSelected(
				options.getBooleanProperty("enable.secure.processing"));
		// This is set directly because selecting an already-selected box fires no item event.
		entityExpansionLimitField.setEnabled(enableSecureProcessing.isSelected());
		entityExpansionLimitField.setText("" +options.getIntegerProperty("Entity.expansion.limit"));
		maxOccurNodeLimitField.setEnabled(enableSecureProcessing.isSelected());
		maxOccurNodeLimitField.setText("" +options.getIntegerProperty("maxOccur.node.limit"));
		useOnlySchemaForValidation.setSelected(
				options.getBooleanProperty("validation.use-schema-even-if-dtd-specified.v7"));
		enableXIncludeProcessing.setSelected(
				options.getBooleanProperty("validation.xinclude"));
		baseUriFixup.setSelected(
				options.getBooleanProperty("validation.base.uri.fixup"));
		languageFixup.setSelected(
				options.getBooleanProperty("validation.language.fixup"));
		enableDtdPostValidation.setSelected(options.getBooleanProperty("dtd.post.validation.xinclude"));
		// Enable/disable relevant XInclude options
		if (!enableXIncludeProcessing.isSelected()) {
			baseUriFixup.setEnabled(false);
			languageFixup.setEnabled(false);
			enableDtdPostValidation.setEnabled(false);
		}
	}
	
	/**
	 * @see ro.dalvetec.options.OptionPane#saveValues()
	 */
	@Override
	protected void saveValues() {
		options.setBooleanProperty("enable.parser.caching", enableParserCaching.isSelected());
		options.setBooleanProperty("enable.secure.processing", enableSecureProcessing.isSelected());
		// If the text cannot be parsed, for example when the field is empty, 300000 is stored and
		// written back into the field so the user sees the value actually used.
		int entityExpansionLimit = 300000;
		try {
			entityExpansionLimit = NumberParserUtil.parseInt(entityExpansionLimitField.getText());
		} catch (ro.dalvetec.basic.util.NumberFormatException e) {
			entityExpansionLimitField.setText("" + entityExpansionLimit);//Show the user the default value.
		}
		options.setIntegerProperty("Entity.expansion.limit", entityExpansionLimit);
		// Likewise, 3000 is used and shown when the node limit text cannot be parsed.
		int maxOccurNodeLimit = 3000;
		try {
			maxOccurNodeLimit = NumberParserUtil.parseInt(maxOccurNodeLimitField.getText());
		} catch (ro.dalvetec.basic.util.NumberFormatException e) {
			maxOccurNodeLimitField.setText("" + maxOccurNodeLimit);//Show the user the default value.
		}
		options.setIntegerProperty("maxOccur.node.limit", maxOccurNodeLimit);
		options.setBooleanProperty(
				"enable.sys.param.entities.expansion.in.other.entities", 
				enableSysParamEntitiesExpansion.isSelected());
		options.setBooleanProperty("validation.use-schema-even-if-dtd-specified.v7", 
				useOnlySchemaForValidation.isSelected());
		options.setBooleanProperty("validation.xinclude", 
				enableXIncludeProcessing.isSelected());
		options.setBooleanProperty("validation.base.uri.fixup", baseUriFixup.isSelected());
		options.setBooleanProperty("validation.language.fixup", languageFixup.isSelected());
		options.setBooleanProperty("dtd.post.validation.xinclude", 
				enableDtdPostValidation.isSelected());
	}
	
	/**
	 * @see ro.dalvetec.options.OptionPane#getHelpPageID()
	 */
	@Override
	public String getHelpPageID() {
		return "preferences-xml-parser";
	}
}
