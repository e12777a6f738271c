/*
 * Provides one shared comparison dialog whose content is a file comparison panel built on a
 * character-level diff algorithm; the dialog is created on the first getInstance call and reused
 * after that.
 */
package ro.dalvetec.diff.ui.files;

import ro.dalvetec.diff.chars.CharDiffAlgorithm;

public class CharacterDetailsDialog extends ComparisonDialogBase {
  
  /**
   * The single instance of the dialog. 
   */
  private static CharacterDetailsDialog instance;
  
  /**
   * Constructor.
   */
  private CharacterDetailsDialog() {
    super();
    setTitleTag("Character_details");
  }
  
  /**
   * Retrieves the instance.
   * 
   * @return The instance.
   */  
  public static CharacterDetailsDialog getInstance() {
    // Later calls return this same dialog, so any state it holds carries over between uses.
    if (instance == null) {
      instance = new CharacterDetailsDialog();
    }

    return instance;
  }

  @Override
  protected DiffContainer createContent() {
    return new FileComparisonPanel(new CharDiffAlgorithm(), getWrapperDialog());
  }

  
  @Override
  public String getHelpPageID() {
    return "file-comparison";
  }
}
