package ro.dalvetec.diff.ui.files;

import ro.dalvetec.diff.plain.FileComparisonModel;

/**
 * The single shared dialog comparing the files of a directory comparison at word level.
 */
public class DirComparisonDialog extends ComparisonDialog {

  /**
   * The single instance.
   */
  private static DirComparisonDialog instance;

  /**
   * Constructor.
   */
  private DirComparisonDialog() {
    setTitleTag("Compare_files");
  }

  /**
   * @return The single instance, created on first use.
   */
  public static DirComparisonDialog getInstance() {
    if (instance == null) {
      instance = new DirComparisonDialog();
    }
    return instance;
  }

  /**
   * @see ro.dalvetec.diff.ui.files.ComparisonDialog#createPanel()
   */
  @Override
  protected ComparisonPanel createPanel() {
    return new FileComparisonPanel(new FileComparisonModel(), getWrapperDialog());
  }

  /**
   * @see ro.dalvetec.ui.application.HelpPageProvider#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "file-comparison";
  }
}
