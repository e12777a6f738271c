package ro.dalvetec.exml.options.projectlevel;

import java.util.List;

import ro.dalvetec.exml.options.ProjectLoadListener;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.ObjectEqualityUtil;
import ro.dalvetec.options.PropertyEvent;

/**
 * Helper to install listeners and apply defaults for the project level options.
 */
public class ProjectLevelOptionsHelper {

	/**
	 * Private constructor, don't instanctiate me.
	 */
	private ProjectLevelOptionsHelper() {}

	/**
	 * Install listeners that when notified, can reload the options with
	 * the right storage level.
	 *
	 * @param options The Options where the listeners will be added.
	 * @param projectManager Notifies when a project is being loaded.
	 */
	public static void installListeners(final DefaultOptions options, final ProjectManager projectManager) {
		// Single-element array, so the anonymous listeners can change a flag captured from this
		// method.
		final boolean [] loading = new boolean[]{false};
		projectManager.addProjectLoadListener(new ProjectLoadListener() {
			@Override
			public void projectLoading() {
				loading[0] = true;
			}

			@Override
			public void projectLoaded() {
				loading[0] = false;
			}
		});

		List<StorageLevelOption> storageOptions = ProjectLevelOptionList.getOptions();
		int size = storageOptions.size();
		for (int i = 0; i < size; i++) {
			final StorageLevelOption option = storageOptions.get(i);

			// One listener per option, keyed on its storage flag.
			options.addPropertyListener(new KeyedOptionListener(option.getStorageKey()) {
				@Override
				protected void updateWithEvent(PropertyEvent event) {
					// Flag changes made while a project loads are ignored, and so are events whose
					// value did not really change. Only a real change made outside loading moves
					// the stored value. A flag set for the first time has no old value.
					if (!loading[0] && !ObjectEqualityUtil.equal(event.getOldValue(), event.getNewValue())) {
						option.refreshValue(options);
					}
				}
				@Override
				public void update() {
				}
			});
		}
	}

	/**
	 * Build the statements to put all options and their storage keys in a list.
	 *
	 * @return The string to paste into a Java method.
	 */
	public static String buildPutStatements() {
		StringBuilder result = new StringBuilder();
		List<StorageLevelOption> storageOptions = ProjectLevelOptionList.getOptions();
		int size = storageOptions.size();
		for (int i = 0; i < size; i++) {
			StorageLevelOption storageOption = storageOptions.get(i);
			// Produces one line per option, for example: put("keys.context",
			// "storage.level.of.keys.context");
			result.append("put(\"" + storageOption.getKey() + "\", \"" + storageOption.getStorageKey() + "\");\n");
		}
		return result.toString();
	}

	/**
	 * Apply the defaults in the list.
	 *
	 * @param application Pass this to the defaults.
	 */
	public static void applyDefaults(DefaultOptions application) {
		List<StorageLevelOption> storageOptions = ProjectLevelOptionList.getOptions();
		int size = storageOptions.size();
		for (int i = 0; i < size; i++) {
			StorageLevelOption storageOption = storageOptions.get(i);
			// Sets each storage flag to the option's own default in the given options.
			application.setBooleanProperty(storageOption.getStorageKey(), storageOption.isEnabledByDefault());
		}
	}
}
