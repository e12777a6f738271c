package ro.dalvetec.exml.options.projectlevel;

import com.google.common.collect.ImmutableList;

import java.util.List;

import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.validate.ValidationScenarioManager;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;

/**
 * A list of options which can be stored either at the global level or the
 * project level.
 */
public final class ProjectLevelOptionList {

    /** The id for a pane within the options dialog. */
    public static final String PANE_KEY = "key.project.level.settings.option.pane";

    /** The list of options which can be stored either at the global
     * level or the project level.	 */
    private static final ImmutableList<StorageLevelOption> OPTIONS = buildOptions();

    /**
		 * Creates the list of options.
		 *
		 * @return the list of options
		 */
    private static ImmutableList<StorageLevelOption> buildOptions() {
        ImmutableList.Builder<StorageLevelOption> builder = ImmutableList.builder();
        // Storage keys are passed explicitly for scenario associations; they do not follow the
        // "storage.level.of." prefix rule.
        builder.add(new ScenarioAssociationOption(
                options -> ValidationScenarioManager.getInstance()
                        .loadAssociations(options, false),
                "validation.scenario.associations",
                "storage.level.validation.scenario.associations",
                "Allow_save_validation_scenario_associations_at_project_level",
                true));
        // Restricted editions get no transformation scenario option.
        if (!EditorSettings.isRestrictedEdition()) {
        	builder.add(new ScenarioAssociationOption(
        			options -> TransformScenarioManager
        			.getInstance()
        			.loadAssociations(options, false),
        			"scenario.associations",
        			"storage.level.scenario.associations",
        			"Allow_save_transformation_scenario_associations_at_project_level",
        			true));
        }

        // These three options exist only in editions that are neither basic nor restricted.
        if (!EditorSettings.isBasicEdition() && !EditorSettings.isRestrictedEdition()) {
        	builder.add(new StorageLevelOption(
        			"keys.context",
        			"Save_current_root_map_at_project_level",
        			true));
        	builder.add(new StorageLevelOption(
        			"key.media.tab.defined.working.sets",
        			"Save_media_working_sets_at_project_level",
        			true));
        	// The explicit storage key equals what the prefix rule would give. The default is
        	// false, so these settings start at the application level.
        	builder.add(new StorageLevelOption(
        			"check.completeness.options",
        			"storage.level.of.check.completeness.options",
        			"Save_check_for_completeness_settings_at_project_level",
        			false));
        }
        // Built once when the class initializes, so the edition checks run only then. The list
        // order is also the check box order in the settings pane.
        return builder.build();
    }

   	/**
	 * Private constructor - don't instantiate me!
	 */
	private ProjectLevelOptionList() {
	}

	/**
	 * Gets the list of options which can be stored either at the global
	 * level or the project level.
	 *
	 * @return list of options
	 */
	public static List<StorageLevelOption> getOptions() {
		// The immutable list is returned directly; callers cannot change it.
		return OPTIONS;
	}
}
