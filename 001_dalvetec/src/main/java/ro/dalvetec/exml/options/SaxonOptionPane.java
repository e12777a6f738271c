/*
 * Maps Saxon transformation settings to options and groups them in sections by edition (HE/PE/EE,
 * PE/EE, EE) below a config-file panel. createComponents builds the config file panel first, then
 * the sections, recording some section panels in optionPanels, and ends with loadOptions, so every
 * control exists before it is filled. loadOptions and saveOptions translate between combo indices
 * and stored string values, and pass the DTD combo's Integer item straight through. Selecting the
 * config-file box disables the main panel, then re-enables the config controls, two specific boxes
 * and every component recorded in optionPanels.
 */
package ro.dalvetec.exml.options;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.options.OptionsNode;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.FileChooserField;
import ro.dalvetec.ui.WrappedTextArea;
import ro.dalvetec.ui.application.DelegatingListCellRenderer;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * Option pane for Saxon 8 parameters.
 */
public class SaxonOptionPane extends OptionsNode 
{
  /**
   * Logger for logging.
   */
	private static final Logger logger = LoggerFactory.getLogger(SaxonOptionPane.class.getName());
  
  /**
   * Option pane key.
   */
  private static final String optionPaneKey = "key.xslt.saxon8.option.pane";
  
  /**
   * Allow all calls extensions.
   */
  private final JCheckBox allowExtensionCallsBox = 
    new JCheckBox(messages.getString("Allow_calls_on_extension_functions") + " (\"-ext\")");


  /**
   * Enable assertions.
   */
  private final JCheckBox enableAssertionsBox = 
    new JCheckBox(messages.getString("Enable_assertions") + " (\"-ea\")");

  /**
   * Enable SaxonJS extensions.
   */
  private final JCheckBox registerSaxonJsBox = 
	    new JCheckBox(messages.getString("Register_saxon_js_extensions"));
  
  /**
   * Expand attribute defaults.
   */
  private final JCheckBox expandAttributeDefaultsBox = 
    new JCheckBox(messages.getString("Expand_attribute_defaults") + " (\"-expand\")");

  /**
   * Enable optimizations.
   */
  private final JCheckBox enableOptimizationsBox = 
    new JCheckBox(messages.getString("Enable_optimizations") + " (\"-opt\")");

  /**
   * Schema validation for the source.
   */
  private JComboBox sourceSchemaValidationCombo;
  
  
  /**
   * Strict schema validation for the source.
   */
  private static final int STRICT_SCHEMA_INDEX = 0;
  
  /**
   * Lax schema validation for the source. 
   */
  private static final int LAX_SCHEMA_INDEX = 1;
  
  /**
   * No schema validation for the source.
   */
  private static final int NO_SCHEMA_INDEX = 2;

  /**
   * Include validation warnings in result.
   */
  private final JCheckBox validationWarningsBox 
    = new JCheckBox(messages.getString("Validation_warnings_in_result") + " (\"-outval\")");

  /**
   * Include validation comments in result.
   */
  private final JCheckBox validationCommentsBox 
    = new JCheckBox(messages.getString("Add_comments_for_validation_problems"));

  /**
   * Line numbering.
   */
  private final JCheckBox lineNumberingBox 
    = new JCheckBox(messages.getString("Line_numbering") + " (\"-l\")");

  /**
   * Include XPath evaluation trace in debugging session
   */
  private JCheckBox traceXPathBox;
  
  /** 
   * DTD validation combo.
   */
  private JComboBox dtdValidationCombo;

  /** On. */
  private static final int DTD_ON_INDEX = 0;
  /** Off. */
  private static final int DTD_OFF_INDEX = 1;
  /** Recover. */
  private static final int DTD_RECOVER_INDEX = 2;

  /** 
   * Strip whitespace combo.
   */
  private JComboBox stripWsCombo;
  
  /**
   * Config file.
   */
  private JCheckBox configFileBox;

  /**
   * Saxon configuration file chooser.
   */
  private FileChooserField configFileChooser;
  
  /**
   * List of option panels, enabled again when the config file option changes.
   */
  private List<JComponent> optionPanels = new ArrayList<JComponent>();
  
  /**
   * Constructor.
   */
  public SaxonOptionPane(){
    super("Saxon-HE/PE/EE", optionPaneKey);
  }

  /**
   * @see ro.dalvetec.options.OptionPane#createComponents()
   */
  @Override
  protected void createComponents() {
	  // Built first so the config-file controls sit above the edition sections, and so
	  // configFileBox and configFileChooser exist before loadOptions reads into them.
	  createConfigFilePanel();
	  
    JPanel heOptionsPanel = addSection(MessageFormat.format(messages.getString("Saxon_edition_options"), "HE/PE/EE"));
    // Recorded so the config-file listener re-enables this section after disabling the main panel.
    optionPanels.add(heOptionsPanel);
    // traceXPathBox is created only when this option is accepted and stays null otherwise, which
    // is why loadOptions, saveOptions and the config-file listener repeat the same check before
    // using it.
    if (EditorSettings.getInstance().validateOption("saxon.trace.into.xpath.expressions")) {
      StringBuilder traceXPathText = new StringBuilder(messages.getString("Trace_into_XPath_expressions"));
      traceXPathText.append(" (").append(messages.getString("applies_to_debugging_sessions")).append(")");
      traceXPathBox = new JCheckBox(traceXPathText.toString());
	  	traceXPathBox.setEnabled(true);
	  	addComponent(traceXPathBox);
    }
    addComponent(enableOptimizationsBox);
    addComponent(lineNumberingBox);
    addComponent(expandAttributeDefaultsBox);
    beginGroup(5);
    
    // The combo items are the Integer indices themselves, listed with Off first. loadOptions
    // selects by the stored Integer and saveOptions stores the selected Integer, so list order
    // affects only display; for example, a stored 2 selects Recover, shown third.
    Integer[] dtdIdxArray = {Integer.valueOf(DTD_OFF_INDEX), 
        Integer.valueOf(DTD_ON_INDEX), 
        Integer.valueOf(DTD_RECOVER_INDEX)};
    dtdValidationCombo = new JComboBox(dtdIdxArray);
    
    addLabeledComponent(messages.getString("DTD_based_validation_of_the_source_file") + " (\"-dtd\"):", dtdValidationCombo);
    
    
    // The renderer replaces each Integer with a localized label: 0 shows On, 2 shows Recover, and
    // 1 or any non-Integer value falls back to Off.
    dtdValidationCombo.setRenderer(new DelegatingListCellRenderer(dtdValidationCombo.getRenderer()) {
        @Override
        public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
          String newValue = messages.getString("Off");
          if(value instanceof Integer){
            Integer integerValue = (Integer) value;
            if (integerValue.intValue() == DTD_ON_INDEX) {
              newValue = messages.getString("On");
            } else if (integerValue.intValue() == DTD_RECOVER_INDEX) {
              newValue = messages.getString("Recover");
            }
          }
          return super.getListCellRendererComponent(list, newValue, index, isSelected, cellHasFocus);
        }
      });
      dtdValidationCombo.setEditable(false);
      // Entry order must match the index mapping in loadOptions and saveOptions: 0 is all, 1 is
      // ignorable, 2 is none.
      String[] stripWsOptionArray = new String[] { messages.getString("All") + " (\"all\")", 
                                               messages.getString("Ignore") + " (\"ignorable\")",
                                               messages.getString("None") + " (\"none\")"};
      stripWsCombo = new JComboBox(stripWsOptionArray);
      stripWsCombo.setEditable(false);
      addLabeledComponent(messages.getString("Strip_ws") + " (\"-strip\"):", stripWsCombo);
      endGroup();
      
	    JPanel peOptionsPanel = addSection(MessageFormat.format(messages.getString("Saxon_edition_options"), "PE/EE"));

      optionPanels.add(peOptionsPanel);
		registerSaxonJsBox.setEnabled(true);
		addComponent(registerSaxonJsBox);
		
		addComponent(allowExtensionCallsBox);
		addComponent(enableAssertionsBox);

    addSection(MessageFormat.format(messages.getString("Saxon_edition_specific_options"), "EE"));
    
        // Entry order follows STRICT_SCHEMA_INDEX, LAX_SCHEMA_INDEX and NO_SCHEMA_INDEX, which
        // loadOptions and saveOptions both use to translate to and from the stored strings.
        String[] sourceValidationOptionArray = new String[] { messages.getString("Schema_validation") + " (\"strict\")", 
                messages.getString("Lax_schema_validation") + " (\"lax\")",
                messages.getString("No_schema_validation")};
        sourceSchemaValidationCombo = new JComboBox(sourceValidationOptionArray);
        beginGroup(5);
        addLabeledComponent(messages.getString("Validation_of_the_source_file") + " (\"-val\"):", sourceSchemaValidationCombo);
        endGroup();
        
        addComponent(validationWarningsBox);
        // Validation comments can only be chosen while validation warnings in the result are
        // selected.
        validationWarningsBox.addActionListener(e -> {
          validationCommentsBox.setEnabled(validationWarningsBox.isSelected());
        });
        addIndentedComponent(validationCommentsBox, 1);
      WrappedTextArea sInfo = new WrappedTextArea(messages.getString("Additional_extensions_must_be_configured_in_the_associated_scenario"));
      addComponent(sInfo);
      
      // The info text is recorded too, so it stays enabled after the config-file box is selected.
      optionPanels.add(sInfo);   
      
		// Called last, once every combo and box exists.
		loadOptions();

	}

	/**
	 * Config file panel.
	 */
	private void createConfigFilePanel() {
		JPanel configFilePanel = new JPanel(new GridBagLayout());
		addTitledPanel(messages.getString("Config_file"), configFilePanel, 0);
		addComponent(configFilePanel);
		configFileBox = new JCheckBox(messages.getString("Use_a_config_file") + "(\"-config\")");
		// On each toggle, the whole main panel is first set to the opposite of the box. Then the
		// parts that must stay usable are re-enabled: the config panel and box, the chooser only
		// while a file is used, the listed panels, and the trace and SaxonJS boxes.
		configFileBox.addItemListener(e -> {
			ClipboardUtil.setEnabledRecursively(mainPanel, !configFileBox.isSelected());
			ClipboardUtil.setEnabledRecursively(configFilePanel, true);
			configFileBox.setEnabled(true);
			ClipboardUtil.setEnabledRecursively(configFileChooser, configFileBox.isSelected());
			// The comments box needs warnings selected and no config file.
			validationCommentsBox.setEnabled(validationWarningsBox.isSelected() && !configFileBox.isSelected());
			if (EditorSettings.getInstance().validateOption("saxon.trace.into.xpath.expressions")) {
				traceXPathBox.setEnabled(true);
			}
			registerSaxonJsBox.setEnabled(true);
			for (int i = 0; i < optionPanels.size(); i++) {
				ClipboardUtil.setEnabledRecursively(optionPanels.get(i), true);
			}
		});
		addComponent(configFileBox);
		configFileChooser = new FileChooserField(
			new SimpleFileFilter(new String[] { "conf", "xml" }, "Saxon Configuration files"), null,
			1, true, true, "saxon_config_file", true);
		// Starts disabled; the item listener enables it when the config-file box is selected.
		ClipboardUtil.setEnabledRecursively(configFileChooser, false);
		beginGroup(5);
		addIndentedComponent(configFileChooser, 1);
		endGroup();
	}
	
	/**
	 * @see ro.dalvetec.options.OptionPane#loadOptions()
	 */
	@Override
	protected void loadOptions() 
	{
		// A null file name leaves the chooser's current path unchanged.
		String configFileName = options.getStringProperty("saxon.latest.config.file");

		if (configFileName != null) {
			configFileChooser.setFilePath(configFileName);
		}

		// If the stored value differs from the current state, setSelected fires the item listener,
		// which updates the enabled state of the other controls.
		configFileBox.setSelected(options.getBooleanProperty("saxon.latest.use.config.file"));
		enableOptimizationsBox.setSelected(options.getBooleanProperty("saxon.latest.enable.optimizations"));
		allowExtensionCallsBox.setSelected(options.getBooleanProperty("saxon8.allow.calls.on.extension.functions"));
		enableAssertionsBox.setSelected(options.getBooleanProperty("saxon.latest.enable.assertions"));
		registerSaxonJsBox.setSelected(options.getBooleanProperty("saxon.latest.register.saxon.ce.extensions"));
		expandAttributeDefaultsBox.setSelected(options.getBooleanProperty("saxon.latest.expand.attribute.defaults"));
		
		// Selects the Integer item equal to the stored value; because the combo is not editable, a
		// value that is not among the three items leaves the selection unchanged.
		dtdValidationCombo.setSelectedItem(options.getIntegerProperty("saxon8.dtd.based.validation"));
		String sourceValidation = options.getStringProperty("saxon8.schema.based.validation");
      
      // Translates the stored string to an index; an unknown or null value is logged at debug
      // level and falls back to no validation.
      if("saxon.source.schema.based.validation".equals(sourceValidation)) {
        sourceSchemaValidationCombo.setSelectedIndex(STRICT_SCHEMA_INDEX);
      } else if("saxon.source.lax.schema.based.validation".equals(sourceValidation)) {
        sourceSchemaValidationCombo.setSelectedIndex(LAX_SCHEMA_INDEX);
      } else if("saxon.source.no.schema.based.validation".equals(sourceValidation)) {
        sourceSchemaValidationCombo.setSelectedIndex(NO_SCHEMA_INDEX);
      } else { 
        if (logger.isDebugEnabled()) {
          logger.debug("Invalid source schema validation setting: " + sourceValidation);
        }
        sourceSchemaValidationCombo.setSelectedIndex(NO_SCHEMA_INDEX);
      }

      validationWarningsBox.setSelected(
        options.getBooleanProperty("saxon8.validation.warnings.in.result"));
      
      validationCommentsBox.setSelected(
              options.getBooleanProperty("saxon8.validation.comments.in.result"));
      
      // Enabled from the stored warnings flag, the same rule the action listener on
      // validationWarningsBox applies.
      validationCommentsBox.setEnabled(
              options.getBooleanProperty("saxon8.validation.warnings.in.result"));
      
      lineNumberingBox.setSelected(options.getBooleanProperty("saxon8.line.numbering"));
      
      if (EditorSettings.getInstance().validateOption("saxon.trace.into.xpath.expressions")) {
      	traceXPathBox.setSelected(options.getBooleanProperty("saxon.trace.into.xpath.expressions"));
      }

      // Uses the same mapping as the strip combo entries; any other value, including null, is
      // logged and selects none (index 2).
      String stripWs = options.getStringProperty("xslt.strip.ws");
      if("saxon.strip.ws.all".equals(stripWs)) {
        stripWsCombo.setSelectedIndex(0);
      } else if("saxon.strip.ws.ignorable".equals(stripWs)) {
        stripWsCombo.setSelectedIndex(1);
      } else if("saxon.strip.ws.none".equals(stripWs)) {
        stripWsCombo.setSelectedIndex(2);
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("The value of the strip whitespace setting is not valid: " + stripWs);
        }
        stripWsCombo.setSelectedIndex(2);
      }
  }

	/**
	 * @see ro.dalvetec.options.OptionPane#saveOptions()
	 */
	@Override
	protected void saveOptions() 
	{
		    // The chooser path is stored whether or not the config-file box is selected, so it is
		    // kept for the next time the box is turned on.
		    options.setStringProperty("saxon.latest.config.file", configFileChooser.getFilePath());
			options.setBooleanProperty("saxon.latest.use.config.file", configFileBox.isSelected());
		
	    	options.setBooleanProperty("saxon.latest.enable.optimizations", enableOptimizationsBox.isSelected());
	    	
	    	options.setBooleanProperty("saxon8.allow.calls.on.extension.functions", allowExtensionCallsBox.isSelected());
	    	
	    	options.setBooleanProperty("saxon.latest.enable.assertions", enableAssertionsBox.isSelected());
	    	
	    	options.setBooleanProperty("saxon.latest.register.saxon.ce.extensions", registerSaxonJsBox.isSelected());
	    	
	    	options.setBooleanProperty("saxon.latest.expand.attribute.defaults", expandAttributeDefaultsBox.isSelected());

        // The cast holds because the combo is not editable and its items all come from
        // dtdIdxArray.
        options.setIntegerProperty("saxon8.dtd.based.validation", 
               (Integer) dtdValidationCombo.getSelectedItem());
        
        // Translates the index to a string, starting from the strict value: index 0, or -1 when
        // nothing is selected, stores strict, 1 stores lax and 2 stores none.
        String newSourceValidation = "saxon.source.schema.based.validation";
        int selectedIndex = sourceSchemaValidationCombo.getSelectedIndex();
        if(selectedIndex == LAX_SCHEMA_INDEX ) {
          newSourceValidation = "saxon.source.lax.schema.based.validation";
        } else if(selectedIndex == NO_SCHEMA_INDEX) {
          newSourceValidation = "saxon.source.no.schema.based.validation";
        }
    	
        options.setStringProperty("saxon8.schema.based.validation", newSourceValidation);

        options.setBooleanProperty
              ("saxon8.validation.warnings.in.result",
               validationWarningsBox.isSelected());
        
        options.setBooleanProperty
        ("saxon8.validation.comments.in.result",
         validationCommentsBox.isSelected());
      
        options.setBooleanProperty("saxon8.line.numbering", lineNumberingBox.isSelected());
        if (EditorSettings.getInstance().validateOption("saxon.trace.into.xpath.expressions")) {
        	options.setBooleanProperty("saxon.trace.into.xpath.expressions", traceXPathBox.isSelected());
        }
        
        // Defaults to none, so index 2 or any other unlisted index stores none; 0 stores all and 1
        // ignorable. Example: selecting Ignore (index 1) saves "saxon.strip.ws.ignorable".
        String stripWsVal = "saxon.strip.ws.none";
        int stripWsIdx = stripWsCombo.getSelectedIndex();
        if (stripWsIdx == 0) {
          stripWsVal = "saxon.strip.ws.all"; 
        } else if(stripWsIdx == 1) {
          stripWsVal = "saxon.strip.ws.ignorable";
        } 
        options.setStringProperty("xslt.strip.ws", stripWsVal);
 	}

	/**
	 * @see ro.dalvetec.options.OptionPane#getHelpPageID()
	 */
	@Override
	public String getHelpPageID() {
		return "preferences-xslt-saxon8";
	}

}
