package ro.dalvetec.svn.ui.dialogs.patch;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.dalvetec.svn.patch.PatchType;

/**
 * The last page of the patch wizard: the patch file and how the patch is made.
 */
public class PatchOptionsPanel extends PatchPanel {

  /** The patch file. */
  private final JTextField targetFile = new JTextField(30);

  /** The option Ignore_all_whitespace. */
  private final JCheckBox ignoreAllWhitespace = new JCheckBox(messages.getString("Ignore_all_whitespace"));

  /** The option Ignore_amount_of_whitespace. */
  private final JCheckBox ignoreAmountOfWhitespace = new JCheckBox(messages.getString("Ignore_amount_of_whitespace"));

  /** The option Ignore_eol_style. */
  private final JCheckBox ignoreEolStyle = new JCheckBox(messages.getString("Ignore_eol_style"));

  /** The option Ignore_ancestry. */
  private final JCheckBox ignoreAncestry = new JCheckBox(messages.getString("Ignore_ancestry"));

  /** The option No_diff_deleted. */
  private final JCheckBox noDiffDeleted = new JCheckBox(messages.getString("No_diff_deleted"));

  /** The option Show_copies_as_adds. */
  private final JCheckBox showCopiesAsAdds = new JCheckBox(messages.getString("Show_copies_as_adds"));

  /** The option Git_format. */
  private final JCheckBox gitFormat = new JCheckBox(messages.getString("Git_format"));

  /** The option Ignore_properties. */
  private final JCheckBox ignoreProperties = new JCheckBox(messages.getString("Ignore_properties"));

  /** The option Properties_only. */
  private final JCheckBox propertiesOnly = new JCheckBox(messages.getString("Properties_only"));

  /** The option Ignore_content_type. */
  private final JCheckBox ignoreContentType = new JCheckBox(messages.getString("Ignore_content_type"));

  /** Tells the patch type chosen. */
  private final PatchTypeProvider typeProvider;

  /**
   * Constructor.
   *
   * @param typeProvider Tells the patch type chosen.
   */
  public PatchOptionsPanel(PatchTypeProvider typeProvider) {
    super(PatchPanelId.PATCH_OPTIONS_PANEL_ID, messages.getString("Create_patch"),
        messages.getString("Select_patch_options"), null);
    this.typeProvider = typeProvider;
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel options = new JPanel(new GridLayout(0, 2));
    for (JCheckBox box : new JCheckBox[] {ignoreAllWhitespace, ignoreAmountOfWhitespace, ignoreEolStyle, ignoreAncestry, noDiffDeleted, showCopiesAsAdds, gitFormat, ignoreProperties, propertiesOnly, ignoreContentType}) {
      options.add(box);
    }
    return WcAgainstRevisionPanel.FormSupport.form(messages.getString("Patch_file"), targetFile, "", options);
  }

  /**
   * @param file The patch file proposed, null for none.
   */
  public void setTargetFile(File file) {
    targetFile.setText(file != null ? file.getAbsolutePath() : "");
  }

  /**
   * @return The patch file.
   */
  public File getTargetFile() {
    return new File(targetFile.getText().trim());
  }

  /** @return The option Ignore_all_whitespace. */
  public boolean isIgnoreAllWhitespace() {
    return ignoreAllWhitespace.isSelected();
  }

  /** @return The option Ignore_amount_of_whitespace. */
  public boolean isIgnoreAmountOfWhitespace() {
    return ignoreAmountOfWhitespace.isSelected();
  }

  /** @return The option Ignore_eol_style. */
  public boolean isIgnoreEolStyle() {
    return ignoreEolStyle.isSelected();
  }

  /** @return The option Ignore_ancestry. */
  public boolean isIgnoreAncestry() {
    return ignoreAncestry.isSelected();
  }

  /** @return The option No_diff_deleted. */
  public boolean isNoDiffDeleted() {
    return noDiffDeleted.isSelected();
  }

  /** @return The option Show_copies_as_adds. */
  public boolean isShowCopiesAsAdds() {
    return showCopiesAsAdds.isSelected();
  }

  /** @return The option Git_format. */
  public boolean isGitFormat() {
    return gitFormat.isSelected();
  }

  /** @return The option Ignore_properties. */
  public boolean isIgnoreProperties() {
    return ignoreProperties.isSelected();
  }

  /** @return The option Properties_only. */
  public boolean isPropertiesOnly() {
    return propertiesOnly.isSelected();
  }

  /** @return The option Ignore_content_type. */
  public boolean isIgnoreContentType() {
    return ignoreContentType.isSelected();
  }

  @Override
  protected boolean canProceed() {
    boolean local = typeProvider.getPatchType() == PatchType.PATCH_WC_LOCAL;
    ignoreAncestry.setEnabled(!local);
    return !targetFile.getText().trim().isEmpty();
  }

  @Override
  public String getHelpPageID() {
    return "svn-create-patch";
  }
}
