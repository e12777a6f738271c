package ro.dalvetec.exml.options.projectlevel;

import ro.dalvetec.options.DefaultOptions;

/**
 * A file/scenario associations option which can be stored
 * either at the global level or the project.
 */
public class ScenarioAssociationOption extends StorageLevelOption {
	/** Reloads the scenario associations from the options. */
	private final ro.dalvetec.exml.editor.scenario.ScenarioAssociationsReloader scenarioAssociations;

	/**
	 * Constructor.
	 *
	 * @param scenarioAssoc The association storage.
	 * @param key Passed to super.
	 */
	public ScenarioAssociationOption(
			ro.dalvetec.exml.editor.scenario.ScenarioAssociationsReloader scenarioAssoc,
			String key, String storageKey, String labelKey,
			boolean enabledByDefault) {
		super(key, storageKey, labelKey, enabledByDefault);

		scenarioAssociations = scenarioAssoc;
	}

	/**
	 * Force to reload association scenarios. This reloads associations
	 * after the options have been changed, so they are not lost but moved
	 * between the project level and the application level.
	 */
	@Override
	public void refreshValue(DefaultOptions options) {
		// Called after the flag changed, so this negation gives the previous storage flag; true
		// means the associations were at the project level.
		boolean prevStorage = !options.getBooleanProperty(getStorageKey());

		// Reload first, while the project copy still exists, so the associations are carried over
		// before that copy is cleared below.
		scenarioAssociations.reloadAssociations(options);

		if (prevStorage) {
			// Initially, the associations were stored at the project
			// level, and they have been now moved to the application level.
			// Empty the project level list.
			try {
				options.setEnableListeners(false);
				// Temporarily point back to the project level so that remove clears the project
				// copy; the finally block restores the new level.
				options.setBooleanProperty(getStorageKey(), true);
				options.remove(getKey());
			} finally {
				options.setBooleanProperty(getStorageKey(), !prevStorage);
				options.setEnableListeners(true);
			}
		}
	}
}
