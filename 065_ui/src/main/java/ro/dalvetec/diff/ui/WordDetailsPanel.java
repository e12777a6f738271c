/*
 * Provides one word-level details panel. getInstance creates it on the first call and returns that
 * same object afterwards. The private constructor sets its title tag. createDiffPanel builds its
 * DiffPanel from a new WordDiffSettings on each call.
 */
package ro.dalvetec.diff.ui;

import ro.dalvetec.diff.settings.WordDiffSettings;
import ro.dalvetec.exml.Settings;
import ro.dalvetec.exml.SettingsProvider;
import ro.dalvetec.ui.application.ApplicationDescriptorProvider;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;

/**
 * Panel for a word diff.
 *
 */
public class WordDetailsPanel extends DiffDetailsPanel {

	/**
     * The only instance of this class.
     */
    private static WordDetailsPanel instance;
    /**
     * The application settings.
     */
    protected static Settings settings =  SettingsProvider.getSettings();
    
	/**
	 * Get the singleton instance.
	 * @return instance
	 */
	public static WordDetailsPanel getInstance() {
		// Lazy creation: the object is built on the first call only.
		if (instance == null) {
			instance = new WordDetailsPanel();
		}
		return instance;
	}
	/**
	 * Constructor.
	 */
	private WordDetailsPanel() {
		super();
		setTitleTag("Word_details");
	}
	
	@Override
	protected DiffPanel createDiffPanel() {
		WordDiffSettings wordDiffViewSetings = new WordDiffSettings();
		return new DiffPanel(wordDiffViewSetings, false, false);
	}
	
	public String getHelpPageID() {
		ApplicationMainFrameDescriptor descriptor = ApplicationDescriptorProvider.getDescriptor();
		// Default anchor, replaced below by the no-help id when the application name test
		// succeeds.
		String anchor = "word-comparison";
		if (descriptor.getApplicationName() == "Syncro SVN Client") {
			anchor = "no_help_page_id";
		}
		return anchor;
	}
	
}
