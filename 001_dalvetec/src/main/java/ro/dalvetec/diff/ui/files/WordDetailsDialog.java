package ro.dalvetec.diff.ui.files;

import ro.dalvetec.diff.factory.DiffFactory;
import ro.dalvetec.diff.factory.DiffInfo;

/**
 * A single shared dialog comparing content at word level.
 */
public class WordDetailsDialog extends ComparisonDialogBase {

  /**
   * The single instance of the dialog.
   */
  private static WordDetailsDialog instance;

  /**
   * Constructor.
   */
  private WordDetailsDialog() {
    super();
    setTitleTag("Word_details");
  }

  /**
   * @return The instance, created on first request.
   */
  public static WordDetailsDialog getInstance() {
    if (instance == null) {
      instance = new WordDetailsDialog();
    }
    return instance;
  }

  @Override
  protected DiffContainer createContent() {
    // The algorithm the comparison registers for the word level.
    return new FileComparisonPanel(DiffFactory.instantiate(DiffInfo.WORDS), getWrapperDialog());
  }

  @Override
  public String getHelpPageID() {
    return "file-comparison";
  }
}
