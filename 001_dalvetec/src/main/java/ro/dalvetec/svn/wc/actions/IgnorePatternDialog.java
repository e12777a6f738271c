package ro.dalvetec.svn.wc.actions;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks the patterns added to the ignore list of a folder.
 */
public class IgnorePatternDialog extends ro.dalvetec.svn.ui.dialogs.BaseDialog {

  /**
   * The dialog.
   */
  private static IgnorePatternDialog instance;

  /**
   * The patterns, one a line.
   */
  private String patterns;

  /**
   * True when all the patterns are taken as one.
   */
  private boolean singlePattern;

  /**
   * Constructor.
   */
  private IgnorePatternDialog() {
    super(true, false);
  }

  /**
   * @return The dialog.
   */
  public static IgnorePatternDialog getInstance() {
    if (instance == null) {
      instance = new IgnorePatternDialog();
    }
    return instance;
  }

  /**
   * Shows the dialog; getResult then tells whether the user confirmed.
   *
   * @param proposed The patterns proposed, one a line.
   */
  public void showPatternDialog(String proposed) {
    JTextArea area = new JTextArea(proposed, 6, 30);
    JCheckBox single = new JCheckBox();
    if (ask(null, "Add to svn:ignore", form("Patterns:", new JScrollPane(area), "As one pattern:", single))) {
      patterns = area.getText();
      singlePattern = single.isSelected();
    }
  }

  /**
   * @return The patterns, one a line.
   */
  public String getPatterns() {
    return patterns;
  }

  /**
   * @return True when all the patterns are taken as one.
   */
  public boolean isSinglePattern() {
    return singlePattern;
  }
}
