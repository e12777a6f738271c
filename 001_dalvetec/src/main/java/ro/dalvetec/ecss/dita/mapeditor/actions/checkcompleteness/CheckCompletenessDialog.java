/*
 * Presents the options for checking a DITA map's completeness as one shared dialog and turns the
 * user's choices into checker options. A caller first passes the scenarios and condition set to
 * confirmCheck, which feeds them to the options panel and shows the dialog. checkFile then builds
 * the options from the panel using those same stored values, so it must follow confirmCheck. The
 * panel's state is kept in the global options under check.completeness.options: it is loaded when
 * the layout is built, after a project load and on import, and it is saved whenever the dialog is
 * hidden or exported to an XML file.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;
import java.util.List;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.conditions.ProfileConditionsSetManager;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.ProjectLoadListener;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.FileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.SignatureModel;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.xml.generator.GeneratorDialog;

/**
 * Options dialog for DITA Map completeness check.
 */
public final class CheckCompletenessDialog extends GeneratorDialog {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CheckCompletenessDialog.class.getName());
  
	/**
	 * The instance.
	 */
	private static CheckCompletenessDialog instance = null;

	/**
	 * The options panel.
	 */
	private CheckCompletnessOptionsPanel optionsPanel;
	
	/**
	 * The condition sets manager.
	 */
	private ProfileConditionsSetManager conditionSet;
	
	/**
	 * Selected scenarios.
	 */
	private List<BaseScenario> scenarios;

	/**
	 * Get the instance.
	 * 
	 * @return The instance.
	 */
	public static CheckCompletenessDialog getInstance() {
		// Creates the dialog lazily on first request; later calls return the same object, so panel
		// state carries over between checks.
		if (instance == null) {
			instance = new CheckCompletenessDialog();
		}
		return instance;
	}

	/**
	 * Set the instance.
	 * 
	 * @param instance The instance.
	 */
	public static void setInstance(CheckCompletenessDialog instance) {
		// Replaces the shared dialog; passing null makes the next getInstance call build a fresh
		// one.
		CheckCompletenessDialog.instance = instance;
	}

	/**
	 * Constructor. Private to prevent instantiation.
	 *
	 */
	private CheckCompletenessDialog() {
		super(true);
		setTitleTag("Dita_Map_Completeness_Check");
		setOkButtonText(messages.getString("Check"));
		setCancelButtonText(messages.getString("Cancel"));
		setOtherButtonEnabled(true);
		// buildLayout creates optionsPanel, which the project-load listener registered below
		// dereferences in projectLoaded.
		buildLayout();
		
		Options.getInstance().addProjectLoadListener(
                new ProjectLoadListener() {
                  // Holds the storage flag as it was before loading, so projectLoaded can compare
                  // it with the value read after loading.
                  boolean storageLevelOnOpen = false;
                  
		  @Override
		  public void projectLoading() {
		    storageLevelOnOpen = Options.getInstance().getBooleanProperty("storage.level.of.check.completeness.options");
		  }
		  
                  @Override
                  public void projectLoaded() {
                    boolean storageLevelOnClose = Options.getInstance().getBooleanProperty("storage.level.of.check.completeness.options");
                    // Reloads the panel from the stored options when the flag was set either
                    // before or after loading; if both are false, the panel keeps its current
                    // values.
                    if (storageLevelOnOpen || storageLevelOnClose) {
                      CheckCompletnessOptionsPO opts = (CheckCompletnessOptionsPO) Options.getInstance().getObjectProperty(
                          "check.completeness.options");
                      optionsPanel.loadOptions(opts);
                    }
                  }
		});
	}

	/**
	 * Build the dialogue layout.
	 */
	private void buildLayout() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		getContentPane().add(mainPanel);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;

		SignatureModel descriptionLabel = ClipboardUtil.createDescriptionArea(
				messages.getString("Completeness_Check_Operation"));
		
    // The description gets a preferred width of 400 and a height that ClipboardUtil computes for
    // that width.
    int preferredWidth = 400;
    descriptionLabel.setPreferredSize(
        new Dimension(preferredWidth, ClipboardUtil.getPreferredHeight(descriptionLabel, preferredWidth, 1000)));
		mainPanel.add(descriptionLabel, gbc);
		
		ClipboardUtil.addSectionTitle(mainPanel, messages.getString("Validation"), null);

		optionsPanel = new CheckCompletnessOptionsPanel(true);
		// Puts the options panel on the next row; weighty 1 and BOTH fill let it take the extra
		// space when the resizable dialog grows.
		gbc.gridy++;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 11;
		gbc.insets.bottom = 11;
		mainPanel.add(optionsPanel, gbc);
		
		// Options
		CheckCompletnessOptionsPO opts = (CheckCompletnessOptionsPO) Options.getInstance().getObjectProperty(
                "check.completeness.options");
		optionsPanel.loadOptions(opts);

		setResizable(true);
	}
	
	/**
	 * Confirm check with specified scenario.
	 * 
	 * @param scenarios The scenarios.
	 * @param conditionSet The conditionSet.
	 * 
	 * @return true if the user press OK 
	 */
	public boolean confirmCheck(List<BaseScenario> scenarios, ProfileConditionsSetManager conditionSet) {
		// Stored for checkFile, which reuses them when it creates the checker options.
		this.scenarios = scenarios;
		this.conditionSet = conditionSet;
		optionsPanel.initialize(
		    CheckerOptions.getProfileConditions(conditionSet), 
			scenarios, 
		    CheckerOptions.getProfileConditionList(conditionSet));
		// Packs with a minimum width of 400 only after initialize has filled the panel.
		setMinimumWidthForPack(400);
		pack();
		setVisible(true);
		// Read after setVisible returns; this is true only when the result code is 1.
		return getResult() == 1;
	}
	
	/**
	 * Created checker options 
	 * 
	 * @param ditaMapURL The URL to check. 
	 *  
	 * @return The created options.
	 */
	public CheckerOptions checkFile(URL ditaMapURL) {
		// Uses the scenarios and condition set saved by the last confirmCheck; before any
		// confirmCheck call, both are null.
		return optionsPanel.createOptions(ditaMapURL, scenarios, conditionSet);
	}

	/**
	 * @see java.awt.Component#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean b) {
		// The flag is read on every show or hide but is used only when saving, where it is passed
		// to getPersistentOptions.
		boolean storageLevel = Options.getInstance().getBooleanProperty("report.invalid.attr.vals.found.in.doc");
		// Hiding saves the panel's current values so they are loaded next time; showing refreshes
		// the panel before it becomes visible.
		if (!b) {
			CheckCompletnessOptionsPO opts = optionsPanel.getPersistentOptions(storageLevel);
			Options.getInstance().setObjectProperty("check.completeness.options", opts);
		} else {
			optionsPanel.refreshPanel();
		}
		super.setVisible(b);
	}

	/**
     * @see ro.dalvetec.xml.generator.GeneratorDialog#getHelpPageID()
     */
	@Override
	public String getHelpPageID() {
		return "dita-map-validate";
	}
	
	/**
	 * @see ro.dalvetec.xml.generator.GeneratorDialog#importOptions()
	 */
	@Override
	protected void importOptions() {
	  // The chooser is shared, so its filters are reset before the XML filter is added.
	  FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();
	  fileChooser.resetChoosableFileFilters();
	  fileChooser.setFileSelectionMode(0);
	  fileChooser.setMultiSelectionEnabled(false);
	  
	  fileChooser.addChoosableFileFilter(
	      new SimpleFileFilter(
	          "xml", messages.getString("XML_Document")));
	  
	  fileChooser.setDialogTitle(messages.getString("Import_settings"));
	  
      // Only a result of 0 continues; a file that yields no stored options leaves the panel
      // unchanged and shows a message instead.
      if (fileChooser.showOpenDialog() == 0) {
          CheckCompletnessOptionsPO persistentObj = CompletenessOptionsStore.load(fileChooser.getSelectedFile());
          if (persistentObj != null) {
                optionsPanel.loadOptions(persistentObj);
          } else {
              ErrorDisplay.showMessage(messages.getString("Nothing_to_load_from_specified_file"), 2);
          }
      }
	}
	
	/**
	 * @see ro.dalvetec.xml.generator.GeneratorDialog#exportOptions()
	 */
	@Override
	protected void exportOptions() {
	  FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();
      fileChooser.resetChoosableFileFilters();
      fileChooser.setFileSelectionMode(0);
      
      fileChooser.addChoosableFileFilter(
          new SimpleFileFilter(
              "xml", messages.getString("XML_Document")));
      
      fileChooser.setDialogTitle(messages.getString("Export_settings"));
		  
		  // Saves what the panel currently shows, built with the same flag setVisible uses, rather
		  // than the last stored options.
		  if (fileChooser.showSaveDialog() == 0) {
	          CompletenessOptionsStore.save(
	              fileChooser.getSelectedFile(),
	              optionsPanel.getPersistentOptions(
	                  Options.getInstance().getBooleanProperty(
	                      "report.invalid.attr.vals.found.in.doc")));
		  }
	}
	
	/**
	 * Gets the options panel.
	 * @return the options panel for this dialog. 
	 */
	public CheckCompletnessOptionsPanel getOptionsPanel(){
	  return optionsPanel;
	}

    /**
     * Clear custom options and set the default values.
     */
    public void resetOptions() {
        // A new CheckCompletnessOptionsPO carries the defaults of its no-argument constructor, for
        // example with ditaval files used and non-DITA reference checking on.
        optionsPanel.loadOptions(new CheckCompletnessOptionsPO());
    }
}
