/*
 * Offers the Markdown to DITA conversion options in one shared dialog built on ResourceDialog. It
 * proposes a .dita output name derived from the source file and adds a checkbox for deleting the
 * Markdown file.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ro.dalvetec.basic.io.FileSystemUtil;

/**
 * Dialog used to show options for converting a Markdown to DITA.
 */
public final class ConvertMdToDitaDialog extends ResourceDialog {

  /**
   * The instance of the dialog.
   */
  private static ConvertMdToDitaDialog instance;

  /**
   * Delete markdown file check box.
   */
  private JCheckBox deleteMarkdownBox;


  public static ConvertMdToDitaDialog getInstance() {
    if (instance == null) {
      instance = new ConvertMdToDitaDialog();
    }
    return instance;
  }

  /**
   * Private constructor for dialog.
   */
  private ConvertMdToDitaDialog() {
    super();
    setTitle(messages.getString("Convert_md_to_dita"), "Convert_md_to_dita");
    setOk2ButtonText(messages.getString("Convert"));
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.resource.ResourceDialog#addOptionsControls(javax.swing.JPanel, java.awt.GridBagConstraints)
   */
  @Override
  protected void addOptionsControls(JPanel panel, GridBagConstraints gridBagConstraints) {
    deleteMarkdownBox = new JCheckBox(messages.getString("Delete_markdown_file"));
    // Unchecked by default, so the Markdown file is kept unless the user asks otherwise.
    deleteMarkdownBox.setSelected(false);

    gridBagConstraints.gridx = 0;
    // Placed on a new row that spans two columns, below the controls already in the panel.
    gridBagConstraints.gridy++;

    gridBagConstraints.insets = getDefaultInsetsLastLineLastOnLine();
    gridBagConstraints.gridwidth = 2;
    panel.add(deleteMarkdownBox, gridBagConstraints);
  }

  @Override
  public String getHelpPageID() {
    return "markdown-dita";
  }

  /**
   * @see ro.dalvetec.ecss.dita.mapeditor.actions.resource.ResourceDialog#updateOutputName()
   */
  @Override
  protected void updateOutputName() {
    // Only the extension changes, so a source intro.md gives intro.dita; both OK buttons are then
    // enabled because a name is always proposed.
    String newFix = FileSystemUtil.replaceExtension(sourceFile, "dita");
    outputNameField.setText(newFix);
    setOkButtonEnabled(true);
    setOk2ButtonEnabled(true);
  }

  public boolean isKeepMarkdownFile() {
    return !deleteMarkdownBox.isSelected();
  }

}
