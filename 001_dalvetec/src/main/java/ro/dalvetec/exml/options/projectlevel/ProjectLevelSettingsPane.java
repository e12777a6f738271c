/*
 * Shows one check box for each option in ProjectLevelOptionList, labelled from its label key and
 * bound to that option's storage key, and copies the box states to and from the options storage as
 * booleans, where selected means true. The pane reports the project-level marker when any of those
 * booleans differs from its default.
 */
package ro.dalvetec.exml.options.projectlevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;

import ro.dalvetec.options.OptionsPane;
import ro.dalvetec.ui.WrappedTextArea;

/**
 * A component pane which handles settings that can
 * be stored either at the project or application level.
 * The option panel handles the boolean values which control
 * where we store other options.
 */
public class ProjectLevelSettingsPane extends OptionsPane {
	/** The map of check boxes in the panel. */
	private Map<String, JCheckBox> checkBoxes = new HashMap<>();

	/**
	 * Constructor.
	 */
	public ProjectLevelSettingsPane() {
		super(messages.getString("Project_level_settings"), ProjectLevelOptionList.PANE_KEY);

		initPane();
	}

	@Override
	protected void buildControls() {
		addComponent(new WrappedTextArea(
				messages.getString("Decide_whether_various_settings_should_be_saved"), false) {
			@Override
			public boolean useBorder() {
				return false;
			}
		});

		List<StorageLevelOption> options = ProjectLevelOptionList.getOptions();
		int size = options.size();
		for (int i = 0; i < size; i++) {
			StorageLevelOption option = options.get(i);

			JCheckBox box = new JCheckBox(messages.getString(option.getLabelKey()));
			addComponent(box);

			// The map is keyed by storage key, so two options sharing one storage key would leave
			// only the last box in the map, though both boxes are shown.
			checkBoxes.put(option.getStorageKey(), box);
		}

		// Loads right after the boxes exist, so they open showing the stored values.
		loadFromProperties();
	}

	@Override
	protected void loadFromProperties() {
		for (String prop : checkBoxes.keySet()) {
			boolean storeAtProject = optionsStorage.getBooleanProperty(prop);

			JCheckBox box = checkBoxes.get(prop);
			box.setSelected(storeAtProject);
		}
	}

	@Override
	protected void saveToProperties() {
		for (String prop : checkBoxes.keySet()) {
			JCheckBox box = checkBoxes.get(prop);
			boolean storeAtProject = box.isSelected();

			optionsStorage.setBooleanProperty(prop, storeAtProject);
		}
	}

	@Override
	public boolean shouldShowProjectLevelMarker() {
		boolean shouldShow = false;
		for (String prop : checkBoxes.keySet()) {
			// Stops at the first storage key whose stored value differs from the defaults.
			if (optionsStorage.getBooleanProperty(prop) != optionsStorage.getDefaults().getBooleanProperty(prop)) {
				shouldShow = true;
				break;
			}
		}
		return shouldShow;
	}

	@Override
	public String getHelpPageID() {
		return "preferences-project-level-settings";
	}
}
