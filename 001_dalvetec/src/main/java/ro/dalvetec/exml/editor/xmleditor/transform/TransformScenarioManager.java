package ro.dalvetec.exml.editor.xmleditor.transform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Crypto;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.AssociationConstants;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.scenario.BaseScenarioManager;
import ro.dalvetec.exml.editor.scenario.ScenarioAssociation;
import ro.dalvetec.exml.editor.scenario.ScenarioKey;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XSLTSaxonHEAdvancedOptions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.xml.transformer.CustomEngineTransformer;

/**
 * Stylesheet Transform repository.<br>
 *
 * Contains a list of transform scenarios repository
 *
 */
public class TransformScenarioManager extends BaseScenarioManager
  implements ScenarioRepository
{
	
	/**
	 * Singleton instance.
	 */
  private static TransformScenarioManager instance = null;

  /**
   * Class logger.
   */
  private static final Logger logger =
  		LoggerFactory.getLogger(TransformScenarioManager.class.getName());

  /**
   * Messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  

  /**
   * Loads the scenario associations to the current repository.
   * @param settings The scenario settings.
   */
  private void loadAssociations(ProcessorSettings settings) {
    // Reads associate.N.name/type/url for N from 0 up to MAX_COUNT, removing each key as it goes.
    // The loop stops at the first index missing any of the three, after removing that index's keys
    // too.
    for (int entryIndex = 0; entryIndex < AssociationConstants.MAX_COUNT; entryIndex++) {
      //first read association's scenario  name
      String scenarioName = null;
      String scenarioNameKeyTmp = "associate." + entryIndex + ".name";
      scenarioName = settings.getSetting(scenarioNameKeyTmp);
      settings.removeSetting(scenarioNameKeyTmp);
      //read scenario's type
      String scenarioType = null;
      scenarioNameKeyTmp = "associate." + entryIndex + ".type";
      scenarioType = settings.getSetting(scenarioNameKeyTmp);
      settings.removeSetting(scenarioNameKeyTmp);
      //association URL
      String scenarioUrl = null;
      String scenarioUrlKeyTmp = "associate." + entryIndex + ".url";
      scenarioUrl = settings.getSetting(scenarioUrlKeyTmp);
      settings.removeSetting(scenarioUrlKeyTmp);
      if (
          scenarioName != null
          && scenarioUrl != null
          && scenarioType != null
      ) {
        try {
          List scenariosList = new ArrayList(1);
          //find the scenario of the association
          BaseScenario foundScenario = null;
          // The lookup uses storage value 1.
          foundScenario = findScenario(scenarioName, scenarioType, (byte)1);
          // An association whose scenario cannot be found is dropped, and the loop moves on to the
          // next index.
          if(foundScenario != null){
            scenariosList.add(foundScenario);
            // The stored URL is decrypted before it is used as the association key.
            associations.addAssociation(
                new ScenarioAssociation(
                    Crypto.decrypt(new URL(scenarioUrl)),
                    scenariosList));
          }
        } catch (MalformedURLException e) {
          // A malformed URL is logged at debug level and only that entry is skipped.
          if( logger.isDebugEnabled()) {
            logger.debug(e.getMessage(), e);
          }
        }
      } else {
        break;
      }
    }
  }

  /**
   * Scenario manager.
   *
   * @param options
   *          The options where the scenario data is located.
   */
  public TransformScenarioManager(DefaultOptions options) {
    // Only options reporting version 0 go through the flat-key import. Associations and the save
    // happen only when the declared scenario count is above 0. loadFromOptions() always runs
    // afterwards.
    if(getOptionsVersion(
        options) == 0) {
      OptionsProcessorSettings scenarioSettings = new OptionsProcessorSettings(
          options);
      if(loadScenarios(scenarioSettings) > 0) {
        loadAssociations(scenarioSettings);
        saveOptions(
            options);
      }
    }
    loadFromOptions(
        options);
  }

  /**
   * Loads the transform scenarios given the settings.
   * @param scenarioSettings
   *          The transform scenarios.
   * @return The number of scenarios.
   */
  protected int loadScenarios(ProcessorSettings scenarioSettings) {
    // An unparsable count leaves nr at 0, so nothing is loaded.
    int nr = 0;

    try {
      nr = NumberParserUtil.parseInt(scenarioSettings.getSetting("scenario.nr"));
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      logger.debug("Could not read the number of scenarios");
    }
    // The count key is removed even when it could not be parsed.
    scenarioSettings.removeSetting("scenario.nr");
    // Loading stops at the first missing name, and the declared count is returned, not the number
    // added. For example, with nr 3 and no scenario.1.name, only scenario 0 is added and 3 is
    // returned.
    for (int i = 0; i < nr && scenarioSettings.getSetting("scenario." + i + ".name") != null; i++) {
      try {
        Scenario scenario = TransformScenarios.loadScenario(scenarioSettings, "scenario." + i);
        if (logger.isDebugEnabled()) {
          logger.debug("adding scenario: " + scenario);
        }
        // Adjust the scenario name if it already exist.
        while (getScenarioKeys(scenario.getType())
            .contains(new ScenarioKey(scenario.getName(), scenario.getType(), scenario.getStorage()))) {
          // The suffix is appended until the name/type/storage key is unique: "A" becomes "A
          // (import)", then "A (import) (import)".
          scenario.setName(scenario.getName() + " (import)");
        }

        addScenario(scenario);
      } catch (TransformException e) {
        // An unreadable scenario is skipped, so later indexes still load.
        if( logger.isDebugEnabled()) {
          logger.debug(
              "Cannot read scenario: " + e.getMessage()
              , e);
        }
      }
    }
    
    return nr;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioManager#importScenarios(java.io.File)
   */
  @Override
  protected boolean importScenarios(File scenariosFile) throws IOException {
    boolean builtScenarios = false;
    // The stream is closed in finally, and close failures are ignored. An IOException from load()
    // still reaches the caller.
    FileInputStream is = new FileInputStream(scenariosFile);
    try {
      Properties p = new Properties();
      PropertiesProcessorSettings scenarioSettings = new PropertiesProcessorSettings(p);
      p.load(is);
      // True when the file declares a count above 0, even if every scenario failed to load.
      builtScenarios = loadScenarios(scenarioSettings) > 0;
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        // just try to close the stream
      }
    }
    
    return builtScenarios;
  }

  /**
   * Singleton pattern method.
   * @return The single instance to
   * <code>TransformScenarioManager</code>.
   */
  public static TransformScenarioManager getInstance() {
    // Lazy creation without synchronization. The new instance is registered once, when it is
    // created.
    if (instance == null) {
      instance = new TransformScenarioManager(Options.getInstance());
      register(
          instance);
    }

    return instance;
  }

  /**
   * Return the list of associations between projects and scenarios.
   * @return the stylesheet-to-Project associations
   */
  public List getAssociationEntries() {
    return associations.getAssociations();
  }

  /**
   * @return the scenarios list
   */
  public List getScenarios() {
    // Returns the repository's own list object, so changes made by callers affect the repository.
    return scenarioList;
  }
	/**
	 * Removes the scenario and its associations.
	 */
  public void removeScenario(Scenario scenario) {
    // Does nothing for an unknown scenario. Unlike deleteScenario(), nothing is saved here.
    if(scenarioList.contains(scenario)) {
      scenarioList.remove(scenario);
      associations.removeScenarioAssociations(scenario);
    }
  }
	/**
	 * Stores the scenarios in the given map.
	 */
	@Override
	protected void storeScenarios
			(NotifyableMap serializableValues
					,List<BaseScenario> scenarios) {
    // Every element must be a Scenario, or toArray() throws ArrayStoreException.
    serializableValues.setObjectArrayProperty(
    		getScenariosPropertyKey(), scenarios.toArray(new Scenario[scenarios.size()]));
  }

  /**
   * Deletes the given scenario.
   * @param toDelete The scenario to delete.
   */
  public void deleteScenario(Scenario toDelete) {
    // An unknown scenario throws IllegalArgumentException. The change is saved right away.
    if (scenarioList.contains(toDelete)) {
      scenarioList.remove(toDelete);
      // Update the stored scenarios.
      saveScenario(toDelete, scenarioList);
    } else {
      throw new IllegalArgumentException("Scenario not in repository");
    }
  }

  /**
   * Reloads the scenarios.
   */
  public void reloadScenarios() {
    reloadAll();
  }

  /**
   * Merge the scenarios from the given list with the existing ones.
   * @param importedScenarios The list of scenarios to be added in the repository.
   * @param overwrite <code>true</code> to overwrite the scenarios with the same name.
   * @param currVersion The current application version (is added to the scenario name 
   *          with the imported scenarios with the same name).
   */
  public void mergeScenarios(List importedScenarios, boolean overwrite, String currVersion) {
    // Verify the existing scenarios.
    for (Iterator iterator = importedScenarios.iterator(); iterator.hasNext();) {
      Scenario scenario = (Scenario) iterator.next();
      // Lookup is by id, while a rename changes only the name.
      Scenario existing = (Scenario) findScenario(scenario.getId(), scenario.getType(), scenario.getStorage());
      if (existing != null) {
        if (overwrite) {
          // Replace the old scenario with the new one.
          // If it was used in a association replace it with the new one.
          int scenarioIndex = scenarioList.indexOf(existing);
          // The new scenario keeps the old one's position. Every association that holds the old
          // scenario is updated, and this branch does not call saveScenario().
          scenarioList.set(scenarioIndex, scenario);
          int associationNumber = associations.getAssociationCount();
          for (int i = 0; i < associationNumber; i++) {
            ScenarioAssociation association = associations.getAssociation(i);
            if (association.getScenarios().contains(existing)) {
              association.getScenarios().remove(existing);
              association.getScenarios().add(scenario);
            }
          }
        } else {
          // Generate a new name for the imported scenario.
          scenario.setName(scenario.getName() + " v" + currVersion);
          // For example, "Report" with currVersion "X" becomes "Report vX".
          saveScenario(scenario, scenarioList);
        }
      } else {
        saveScenario(scenario, scenarioList);
      }
    }
  }

  /**
   * Checks if the input is enabled.
   *
   * @param scenarioType The scenario type.
   * @param associatedXslURL The associated XSL&#46;
   * @param advOptions Advanced options
   * @param tranformerName The transformer name, when set the requirement for XML input is not checked.
   *
   * @return null if everything is ok or an explanatory message.
   */
  public static String validateInput(String scenarioType, URL associatedXslURL, AdvancedTransformerOptionsBase advOptions, String tranformerName) {
    // Only XSL and XML types are checked, and every other type returns null. Saxon HE options
    // require input only when no initial template is set, and a known custom engine never requires
    // it.
    String inputRequired = null;
    if (scenarioType.equals("XSL") || scenarioType.equals("XML")) {
      boolean templateExists = false;
      if (advOptions instanceof XSLTSaxonHEAdvancedOptions) {
        String initialTemplate = ((XSLTSaxonHEAdvancedOptions) advOptions).getInitialTemplate();
        if (initialTemplate == null || initialTemplate.trim().length() == 0) {
          // No initial template, set input required message
          if (scenarioType.equals("XSL")) {
            inputRequired = messages.getString("Apply_XSL_XML_input_required");
          } else {
            inputRequired= messages.getString("Apply_XSL_2_0_XML_input_required");
          }
        }
      } else if (tranformerName != null && CustomEngineTransformer.findEngineByName(tranformerName, false) != null) {
        // External engine used, don't stop user from executing it.
      }
      else {
        inputRequired = messages.getString("Apply_XSL_XML_input_required");
      }
      
      // Even when input is required, a stylesheet at associatedXslURL that declares an initial
      // template clears the requirement. If it cannot be read, the error is logged and the message
      // is kept.
      if (inputRequired != null) {
        DocumentResource document = null;
        try {
          // Try to see if there is an initial template
          if (associatedXslURL != null) {
            document = ApplicationContext.getInstance().getDocumentResourceFactory().createResource(
                associatedXslURL.toString(), null, true, true, false, true);
          }
          if (document != null) {
            templateExists = TransformScenarios.hasInitialTemplate(document.getDocument());
          }
        } catch (IOException | BadLocationException e) {
          logger.error(e.getMessage(), e);
        }
        if (templateExists) {
          // We have an initial template, don't stop
          inputRequired = null;
        }
      }
    }
    return inputRequired;
  }
  
  /**
   * Get the message that the document is required as input for different 
   * transformers.
   * 
   * @param scenarioType The scenario type
   * @param advOptions Advanced options
   * @param tranformerName The transformer name.
   * 
   * @return Message
   */
  public static String getInputRequiredMessage(String scenarioType, AdvancedTransformerOptionsBase advOptions, String tranformerName) {
    // Types other than XSL, XML, XQUERY, SQL and XML_XQUERY get the "not available" message,
    // formatted with the type's short name.
    String inputRequired =  null;

    if (scenarioType.equals("XSL") || scenarioType.equals("XML")) {      
      inputRequired = messages.getString("Apply_XML_XSL_input_required"); 
    } else if (scenarioType.equals("XQUERY")) {      
      inputRequired = messages.getString("Apply_XML_XQUERY_input_required"); 
    } else if (scenarioType.equals("SQL")) {      
      inputRequired = messages.getString("Apply_XML_SQL_input_required"); 
    } else if (scenarioType.equals("XML_XQUERY")) {
      inputRequired = messages.getString("Apply_XML_XQUERY_input_required"); 
    } else {
      inputRequired = 
        MessageFormat.format(
            messages.getString("Debug_not_available_for_scenario_type"),
            TransformScenarios.getScenarioTypeShortName(scenarioType));
      }
    return inputRequired;
  }

  /**
   * @return the associations property key.
   */
  @Override
  public String getAssociationsPropertyKey() {
    return "scenario.associations";
  }
  
  
  /**
   * Obtain the key of the "load scenarios from project" property.
   * 
   * @return the key of the "load scenarios from project" property.
   */
  @Override
  public String getLoadFromProjectPropertyKey() {
    return "scenarios.load.from.project";
  }
  
  /**
   * @return the storage level key for the scenario associations.
   */
  @Override
  protected String getStorageLevelKey() {
    return "storage.level.scenario.associations";
  }

  /**
   * Find the one and only one stylesheet scenario for the specified 
   * document type.
   * 
   * @param docTypeName The document type name.
   * 
   * @return The stylesheet scenario found, <code>null</code> otherwise.
   */
  public Scenario findStylesheetScenario(String docTypeName) {
    Scenario ssScen = null;
    // Looks the scenarios up through the singleton rather than through this instance.
    TransformScenarioManager instance = TransformScenarioManager.getInstance();
    List<Scenario> scenarios = (List<Scenario>) (List) instance.getScenariosForDocumentType(docTypeName);
    for (Scenario scenario : scenarios) {
      // The first scenario whose id matches exactly is returned, and null if there is none.
      if (scenario.getId().equals("xml-stylesheet processing instruction")) {
        ssScen = scenario;
        break;
      }
    }
    return ssScen;
  }

	/**
	 * @see BaseScenarioManager#getScenariosFromDocumentType(DocumentTypePO)
	 */
	@Override
	public
	BaseScenario[]
			getScenariosFromDocumentType(DocumentTypePO documentType) {
		// documentType must not be null.
		return documentType.getScenarios();
	}
  
	/**
	 * @return the scenario class handled by this manager.
	 */
	@Override
	public Class<? extends BaseScenario> getScenarioClass() {
	  return Scenario.class;
	}
  
	@Override
	protected
	List<BaseScenario> getDefaultScenariosFromDocumentType(DocumentTypePO documentType) {
		return documentType.getDefaultTransformationScenarios();
	}
	
  /**
   * Return the list of editor specific scenarios.
   * 
   * @return the list of editor specific scenarios.
   */
	public List<BaseScenario> getEditorScenariosWithDefaults(XmlEditorPanel editor, boolean useDefaults, boolean overwriteDefaults){
		// The editor is passed on only when overwriteDefaults is true. A null editor gives a null
		// location.
		return super.getScenariosForLocation(editor != null ? editor.getEditorLocation() : null, overwriteDefaults ? editor : null, useDefaults);
	}

  /**
   * Return the list of editor specific scenarios.
   */
	public List<BaseScenario> getEditorScenarios(XmlEditorPanel editor, boolean overwriteDefaults){
		return super.getScenariosForLocation(editor != null ? editor.getEditorLocation() : null, editor, overwriteDefaults);
	}

  /**
   * Set the editor specific scenarios.
   */
	public void setEditorScenarios(XmlEditorPanel editor, List<BaseScenario> scenarios) {
		super.setScenariosForLocation(editor != null ? editor.getEditorLocation() : null, scenarios);
	}

	/**
	 * @return the scenarios property key.
	 */
	@Override
	public String getScenariosPropertyKey() {
		return "scenarios";
	}
}
