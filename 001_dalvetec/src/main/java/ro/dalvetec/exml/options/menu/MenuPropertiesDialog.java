package ro.dalvetec.exml.options.menu;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import ro.dalvetec.document.BidiDocument;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;

/**
 * Dialog for configuring the properties of a menu: name, access key, icon
 * and promotion in the table context.
 */
public class MenuPropertiesDialog extends BaseDialog{

  /**
   * Single instance.
   */
  private static MenuPropertiesDialog instance = null;

  /**
   * The text field with the name
   */
  private final UndoableTextField nameField;

  /**
   * The text field with the menu access key
   */
  private final UndoableTextField accessKeyField;

  /**
   * Should the items from this menu be promoted in table context menu
   */
  private final JCheckBox promoteCheckBox;

  /**
   * Field for specifying the menu icon file name.
   */
  private final IconPathField iconField;

  /**
   * Get single instance
   */
  public static MenuPropertiesDialog getInstance() {
    // One dialog is shared by every edit, and its field values persist between uses, so callers
    // must set each value they rely on before showing it.
    if (instance == null)
      instance = new MenuPropertiesDialog();

    return instance;
  }

  private MenuPropertiesDialog () {
    super(true, 3);
    setTitleTag("Menu_bar");

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = getDefaultInsetsMiddleOfLine();

    JLabel nameLabel = new JLabel(messages.getString("Name") + ":");
    panel.add(nameLabel, gbc);

    nameField = new UndoableTextField();
    // The width is fixed at 200 while the minimum height keeps the field on a single line.
    Dimension dim = new Dimension(200, nameField.getMinimumSize().height);
    nameField.setPreferredSize(dim);

    gbc.gridx++;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(nameField, gbc);

    gbc.gridx++;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    JLabel accessKeyLabel = new JLabel(messages.getString("Menu_access_key") + ":");
    panel.add(accessKeyLabel, gbc);

    accessKeyField = new UndoableTextField();
    // Keeps only the first character of the inserted text
    accessKeyField.setDocument(new BidiDocument() {

      @Override
      public void insertString(int offset, String str, AttributeSet a) 
      throws BadLocationException {
        // Every insert, whether typed, pasted or from setText, first clears the document and then
        // keeps only the first character, so the field never holds more than one character.
        // Pasting "Tab" leaves "T", and an empty insert leaves the field empty.
        super.remove(0, getLength());
        if (str.length()>0) {
          super.insertString(0, str.substring(0, 1), null);
        }
      }
    });

    // The minimum size is also set to the 30 pixel width, so the GridBag layout, which does not
    // fill this cell, cannot shrink the one-character field below it.
    dim = new Dimension(30, accessKeyField.getMinimumSize().height);
    accessKeyField.setPreferredSize(dim);
    accessKeyField.setMinimumSize(dim);
    gbc.gridx++;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = getDefaultInsetsLastOnLine();
    panel.add(accessKeyField, gbc);
    
    JLabel iconLabel = new JLabel(messages.getString("Menu_icon") + ":");
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.insets = getDefaultInsetsLastLineMiddle();
    panel.add(iconLabel, gbc);

    iconField = new IconPathField(messages.getString("Menu_icon"), "Menu_icon");
    dim = new Dimension(250, iconField.getMinimumSize().height);
    iconField.setPreferredSize(dim);

    gbc.gridx++;
    gbc.weightx = 1;
    gbc.gridwidth = 3;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = getDefaultInsetsLastLineMiddle();
    panel.add(iconField, gbc);

    promoteCheckBox = new JCheckBox(messages.getString("Menu_promote_actions_in_table_context"));
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 1;
    gbc.gridwidth = 3;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // The insets are replaced with a 7 pixel top gap only, so the check box aligns with the left
    // edge of the labels above.
    gbc.insets = new Insets(7, 0, 0, 0);
    panel.add(promoteCheckBox, gbc);
    
    setResizable(false);

    // Main panel added to content pane
    getContentPane().add(panel);
    pack();
  }

  /**
   * Get the label
   */
  public String getMenuLabel() {
    return nameField.getText();
  }

  /**
   * Set the label
   */
  public void setMenuLabel(String label){
    nameField.setText(label);
  }

  /**
   * Set the promote in table checkbox state.
   */
  public void setPromoteInTable(boolean promoteInTable){
    promoteCheckBox.setSelected (promoteInTable);
  }

  /**
   * Indicates if the menu items should be promoted in table context
   */
  public boolean isPromoteInTable() {
    // A hidden check box always reports false, whatever its selection. With promotion hidden,
    // editMenu therefore writes a null context.
    return promoteCheckBox.isVisible () && promoteCheckBox.isSelected ();
  }

  /**
   * Set the icon path
   */
  public void setIconPath(String path){
    iconField.setPath(path);
  }

  /**
   * Get the menu access key
   */
  public String getAccessKey() {
    return accessKeyField.getText();
  }

  /**
   * Set the access key
   */
  public void setAccessKey(String mne){
    accessKeyField.setText(mne);
  }

  /**
   * @see java.awt.Component#setVisible(boolean)
   */
  @Override
  public void setVisible(boolean show) {
    if (show) {
      // Packed again on every showing because the promote check box may have been shown or hidden
      // since the last layout.
      pack();
      // The focus request is delayed until the window is actually shown. The listener removes
      // itself on its first call, so each showing focuses and selects the name once and listeners
      // do not pile up across showings.
      addComponentListener(new ComponentAdapter() {
        /**
         * @see ComponentAdapter#componentShown(ComponentEvent)
         */
        @Override
        public void componentShown(ComponentEvent e) {
          removeComponentListener(this);
          nameField.requestFocus();
          nameField.selectAll();
        }
      });
    }
    super.setVisible(show);
  }

  @Override
  public String getHelpPageID() {
    return "dg-configuring-author-menu";
  }

  /**
   * @return the icon path.
   */
  public String getIconPath() {
    return iconField.getPath();
  }

  /**
   * @param expander a variable expander used to check existence of file path.
   */
  public void setEditorVariables(EditorVariableExpander2 expander) {
    iconField.setExpander(expander);
  }

  /**
   * Set the visibility for promote check box
   */
  public void setPromoteVisible(boolean visible){
    this.promoteCheckBox.setVisible (visible);
  }
}
