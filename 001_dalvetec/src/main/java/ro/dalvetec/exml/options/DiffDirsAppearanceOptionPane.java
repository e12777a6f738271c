/*
 * Lets the user pick two colors for directory comparison: one shared by added and deleted entries
 * and one for modified entries. createComponents builds the two color choosers and fills them at
 * once through loadOptions, which delegates to loadColors. saveOptions writes the chosen colors
 * back to colorOptions under the same two keys that loadColors reads. The choosers exist only
 * after createComponents has run, so loadColors and saveOptions rely on it having been called
 * first.
 */
package ro.dalvetec.exml.options;

import ro.dalvetec.options.ColorsPane;
import ro.dalvetec.options.OptionsNode;

/**
 * Option pane for the colors used when comparing directories.
 */
public class DiffDirsAppearanceOptionPane extends OptionsNode implements ColorsPane {
    
  /**
   * The option pane key.
   */  
  public static final String optionPaneKey = "key.diff.dirs.colors.option.pane";
    
  /**
   * The title.
   */  
  private static final String appearanceTitle = "Appearance";
    

  /**
   * Not match color chooser.
   */
  private ColorChooserButton notMatchColorChooser;

  /**
   * Modified color chooser.
   */
  private ColorChooserButton modifiedColorChooser;


	/**
	 * Constructor.
	 */
	public DiffDirsAppearanceOptionPane() {
		// Delegates to the titled constructor with the localized title, so both constructors
		// register under the same optionPaneKey.
		this(messages.getString("Appearance"));
	}

  /**
   * Constructor.
   * 
   * @param title The title.
   */
  public DiffDirsAppearanceOptionPane(String title) {
    super(title, optionPaneKey);
  }

  /**
   * @see ro.dalvetec.options.OptionPane#createComponents()
   */
  @Override
  protected void createComponents() {
    addSection( messages.getString("Colors"));
    // Added and deleted entries share one color, so the label joins both localized words with a
    // slash.
    notMatchColorChooser = addColorChooser("diff.dirs.not.match.color", messages.getString("Added") + "/" + messages.getString("Deleted"));
    modifiedColorChooser = addColorChooser("diff.dirs.modified.color", messages.getString("Modified"));
    // Loading right after creation makes the choosers show the stored colors before the pane is
    // first displayed.
    loadOptions();
  }

  /**
   * @see ro.dalvetec.options.OptionPane#loadOptions()
   */
  @Override
  protected void loadOptions() {
  	loadColors();
  }

  /**
   * @see ro.dalvetec.options.ColorsPane#loadColors()
   */
  @Override
  public void loadColors(){
    // These keys must match the ones in saveOptions, or a saved color would never be read back.
    notMatchColorChooser.setSelectedColor
    (colorOptions.getColor("diff.dirs.not.match.color"));
    modifiedColorChooser.setSelectedColor
    (colorOptions.getColor("diff.dirs.modified.color"));
  }

  /**
   * @see ro.dalvetec.options.OptionPane#saveOptions()
   */
  @Override
  protected void saveOptions() {
  	colorOptions.setColor("diff.dirs.not.match.color", 
  		notMatchColorChooser.getSelectedColor());
  	colorOptions.setColor("diff.dirs.modified.color",
  		modifiedColorChooser.getSelectedColor());
  }

  /**
   * @see ro.dalvetec.options.OptionPane#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "preferences-diff-dir-appearance";
  }
}
