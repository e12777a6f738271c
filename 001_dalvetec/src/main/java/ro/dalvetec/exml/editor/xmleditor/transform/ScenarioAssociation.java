/*
 * Persistent bean that ties one URL to three parallel lists (scenario IDs, types and storage
 * locations), where index i across the lists describes one scenario. checkValid enforces non-empty
 * IDs and types, a non-null URL and matching list sizes, and rewrites unknown types to
 * "Validation_scenario". getAssociatedScenariosInfo builds the ProcessorOption list lazily and
 * caches it. The cache is kept out of persistence, and clone gives the copy its own list objects.
 */
package ro.dalvetec.exml.editor.xmleditor.transform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableList;

/**
 * Bean used for saving the association between a URL and a list of scenario names/IDs.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ScenarioAssociation implements PersistentObject {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ScenarioAssociation.class);
	
	/**
	 * Scenario IDs.
	 */
	private SerializableList<String> scenarioIds = new SerializableList<String>();

	/**
	 * Scenario types.
	 */
	private SerializableList<String> scenarioTypes = new SerializableList<String>();
	
	/**
	 * Storage locations for scenarios.
	 */
	private SerializableList<Byte> scenarioStorageLocations = new SerializableList<Byte>();

	/**
	 * URL.
	 */
	private String url;
	
	/**
	 * Associated scenario information.
	 */
	private List<ProcessorOption> cachedAssociatedScenarios = null;

	/**
	 * Constructor.
	 */
	public ScenarioAssociation() {
	}

	/**
	 * @param scenarios Associated scenario IDs.
	 * @param scenarioTypes Associated scenario types.
	 * @param scenarioStorageLocations Storage locations for associated scenarios.
	 * @param url URL.
	 */
	public ScenarioAssociation(
			List<String> scenarios,
			List<String> scenarioTypes,
			List<Byte> scenarioStorageLocations,
			String url) {
		// Elements are added into this object's own lists instead of keeping the caller's list
		// references.
		this.url = url;
		this.scenarioIds.addAll(scenarios);
		this.scenarioTypes.addAll(scenarioTypes);
		this.scenarioStorageLocations.addAll(scenarioStorageLocations);
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	@Override
	public void checkValid() throws InvalidPersistentObjException {
		// At least one scenario ID is required.
		if (scenarioIds == null || scenarioIds.isEmpty()) {
			throw new InvalidPersistentObjException(
					"Invalid names in scenario association");
		}
		// Locations may be empty, meaning not yet set, but not null.
		if (scenarioStorageLocations == null) {
			throw new InvalidPersistentObjException(
					"Invalid storage locations in scenario association");
		}
    // Types must be non-empty, since every ID needs a type at the same index.
    if (scenarioTypes == null || scenarioTypes.isEmpty()) {
      throw new InvalidPersistentObjException(
          "Invalid type in scenario association");
    }
    // Check scenario types.
    List<String> allScenarioTypes = Arrays.asList(Scenario.getAllScenarioTypes());
    // Builds a replacement list. For example, ["Validation_scenario", "x"], where "x" is neither
    // of the two literal names nor in Scenario.getAllScenarioTypes(), becomes
    // ["Validation_scenario", "Validation_scenario"].
    SerializableList<String> newScenarioTypes = new SerializableList<String>(scenarioTypes.size());
    for (Iterator<String> iter = scenarioTypes.iterator(); iter.hasNext();) {
      String type = iter.next();
      if(!"Validation_scenario".equals(type) 
          && !"Default_engine_scenario_type_1254902349626".equals(type) 
          && !allScenarioTypes.contains(type)) {
        // Unsupported, replace with default
        type = "Validation_scenario";
      }
      newScenarioTypes.add(type);
    }
    // The rewrite is stored before the URL and size checks, so it persists even when a later check
    // throws.
    scenarioTypes = newScenarioTypes;
		if (url == null) {
			throw new InvalidPersistentObjException(
					"Invalid url in scenario association");
		}
		
		// Check if all lists have the same number of entries.
		int scenarioIDsCount = scenarioIds.size();
		int scenarioTypesCount = scenarioTypes.size();
		// && binds tighter than ||. With 2 IDs and 2 types, 0 locations passes, 2 locations
		// passes, and 1 location fails. With 2 IDs and 3 types, it fails whatever the location
		// count.
		if (scenarioIDsCount != scenarioTypesCount
				|| !this.scenarioStorageLocations.isEmpty() // This param might be not yet set!
				&& scenarioIDsCount != this.scenarioStorageLocations.size()) {
			throw new InvalidPersistentObjException(
					"The scenario names list, scenario types list and scenario locations list "
							+ "have a different number of entries for URL: "
							+ this.url + " IDs count = " + scenarioIDsCount 
							+ " Types count = " + scenarioTypesCount 
							+ " Locations count = " + this.scenarioStorageLocations.size());
		}
	}
	
	/**
	 * Get associated scenarios.
	 * @return List of associated scenarios.
	 */
	public List<ProcessorOption> getAssociatedScenariosInfo(){
		// Built only on the first call. Later changes to the lists, such as checkValid replacing
		// scenarioTypes, do not reach an already built cache.
		if(cachedAssociatedScenarios == null) {
			cachedAssociatedScenarios = new ArrayList<ProcessorOption>();
			// With no locations, each ProcessorOption gets a null location.
			boolean addLocationsInfo = ! scenarioStorageLocations.isEmpty();
			
			// Create the list of associated scenarios, with location information when available.
			int scenarioIDsCount = scenarioIds.size();
			for (int i = 0; i < scenarioIDsCount; i++) {
				Byte storageLocation = null;
				if(addLocationsInfo) {
					// Relies on the size rule in checkValid; if there are fewer locations than
					// IDs, get(i) fails.
					storageLocation = this.scenarioStorageLocations.get(i);
				}
				
				// Types are read by the same index, so the types list must be at least as long as
				// the IDs list.
				cachedAssociatedScenarios.add(new ProcessorOption(
						this.scenarioIds.get(i), this.scenarioTypes.get(i), storageLocation));
			}
		}
		return cachedAssociatedScenarios;
	}

	/**
	 * Returns the URL.
	 * @return URL.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Scenario IDs = ");
		sb.append(scenarioIds);
		sb.append(" types = ");
		sb.append(scenarioTypes);
		sb.append(" storageLocations = ");
		sb.append(scenarioStorageLocations);
		sb.append(" url = ");
		sb.append(url);
		return sb.toString();
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
	 */
	@Override
	public String[] getNotPersistentFieldNames() {
		// Keeps the derived cache from being stored with the persisted fields.
		return new String[] {"cachedAssociatedScenarios"};
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		ScenarioAssociation sc = null;

		try {
			// The superclass copy is field by field, so the clone shares the
			// cachedAssociatedScenarios reference. The three lists are then replaced with clones
			// of their own.
			sc = (ScenarioAssociation) super.clone();
			if(scenarioIds != null) {
				sc.scenarioIds = (SerializableList<String>) scenarioIds.clone();
			}
			if(scenarioTypes != null) {
				sc.scenarioTypes = (SerializableList<String>) scenarioTypes.clone();
			}
			if(scenarioStorageLocations != null) {
				sc.scenarioStorageLocations = (SerializableList<Byte>) scenarioStorageLocations.clone();
			}
		} catch (CloneNotSupportedException ex) {
			// If cloning is refused, the error is logged and null is returned.
			logger.error(ex.getMessage(), ex);
		}

		return sc;
	}

}
