package ro.dalvetec.find;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.dalvetec.exml.controllers.FindPathScope;

/**
 * The find and replace dialog of the application.
 */
public class FindDialog {

  /** The dialog closed without a search. */
  public static final int CANCEL = 0;
  /** Find all was chosen. */
  public static final int FIND = 1;
  /** Replace all was chosen. */
  public static final int REPLACE_ALL = 4;

  /** The instance, made when first shown. */
  private static FindDialog instance;

  /** The text to find. */
  private final JTextField findField = new JTextField(30);
  /** The replacement. */
  private final JTextField replaceField = new JTextField(30);
  /** The file name patterns ("*.xml, *.dita"). */
  private final JTextField filesField = new JTextField("*.*", 30);
  /** The folder of the specified path scope. */
  private final JTextField pathField = new JTextField(30);
  /** Where the files come from. */
  private final JComboBox<FindPathScope> scopeBox = new JComboBox<FindPathScope>(FindPathScope.values());
  /** Case sensitive. */
  private final JCheckBox caseSensitive = new JCheckBox("Case sensitive");
  /** Whole words. */
  private final JCheckBox wholeWords = new JCheckBox("Whole words only");
  /** Regular expression. */
  private final JCheckBox regex = new JCheckBox("Regular expression");
  /** Subfolders too. */
  private final JCheckBox recurse = new JCheckBox("Recurse subfolders", true);
  /** Hidden files too. */
  private final JCheckBox hidden = new JCheckBox("Include hidden files");
  /** Read-only files too. */
  private final JCheckBox readOnly = new JCheckBox("Include read-only files", true);
  /** The button chosen: {@link #FIND}, {@link #REPLACE_ALL} or {@link #CANCEL}. */
  private int result = CANCEL;
  /** The modal dialog, made when first shown. */
  private JDialog dialog;

  /**
   * @return The dialog of the application.
   */
  public static synchronized FindDialog getInstance() {
    if (instance == null) {
      instance = new FindDialog();
    }
    return instance;
  }

  /**
   * Sets what the next search offers.
   *
   * @param scope The view the search starts from.
   * @param mode The open mode of the dialog.
   * @param hasEditor <code>true</code> when an editor is selected (the path of the current file).
   * @param hasOpenedEditors <code>true</code> when editors are opened.
   * @param hasArchiveBrowser <code>true</code> when an archive is browsed.
   * @param hasFilesChecked <code>true</code> when files are selected in the view.
   */
  public void put(FindScope scope, int mode, boolean hasEditor, boolean hasOpenedEditors,
      boolean hasArchiveBrowser, boolean hasFilesChecked) {
    scopeBox.removeAllItems();
    for (FindPathScope s : FindPathScope.values()) {
      boolean offered;
      switch (s) {
        case PATH_OF_CURENT_FILE:
          offered = hasEditor;
          break;
        case SELECTED_FILES:
          offered = hasFilesChecked;
          break;
        case SCOPE_OF_CURRENT_DITA_MAP:
        case ALL_OPENED_FILES:
          offered = hasOpenedEditors;
          break;
        case SCOPE_OF_ARCHIVE_BROWSER:
          offered = hasArchiveBrowser;
          break;
        default:
          offered = true;
      }
      if (offered) {
        scopeBox.addItem(s);
      }
    }
    if (hasFilesChecked && scope != FindScope.GLOBAL) {
      scopeBox.setSelectedItem(FindPathScope.SELECTED_FILES);
    }
  }

  /**
   * @param text The text to find the dialog shows.
   */
  public void setSearchText(String text) {
    findField.setText(text);
  }

  /**
   * Shows the dialog (modal) or hides it.
   *
   * @param visible <code>true</code> to show it.
   */
  public void setVisible(boolean visible) {
    if (visible) {
      result = CANCEL;
      if (dialog == null) {
        dialog = createDialog();
      }
      dialog.setVisible(true);
    } else if (dialog != null) {
      dialog.setVisible(false);
    }
  }

  /**
   * @return The modal dialog over the fields.
   */
  private JDialog createDialog() {
    JDialog d = new JDialog((java.awt.Frame) null, "Find/Replace in Files", true);
    JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
    fields.add(new JLabel("Text to find:"));
    fields.add(findField);
    fields.add(new JLabel("Replace with:"));
    fields.add(replaceField);
    fields.add(new JLabel("Scope:"));
    fields.add(scopeBox);
    fields.add(new JLabel("Path:"));
    fields.add(pathField);
    fields.add(new JLabel("File filter:"));
    fields.add(filesField);
    fields.add(caseSensitive);
    fields.add(wholeWords);
    fields.add(regex);
    fields.add(recurse);
    fields.add(hidden);
    fields.add(readOnly);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton find = new JButton("Find All");
    find.addActionListener(e -> close(FIND));
    JButton replace = new JButton("Replace All");
    replace.addActionListener(e -> close(REPLACE_ALL));
    JButton cancel = new JButton("Close");
    cancel.addActionListener(e -> close(CANCEL));
    buttons.add(find);
    buttons.add(replace);
    buttons.add(cancel);
    d.getContentPane().add(fields, BorderLayout.CENTER);
    d.getContentPane().add(buttons, BorderLayout.SOUTH);
    d.pack();
    d.setLocationRelativeTo(null);
    return d;
  }

  /**
   * Closes the dialog with a result.
   */
  private void close(int button) {
    result = button;
    dialog.setVisible(false);
  }

  /**
   * @return The button the dialog was closed with: {@link #FIND}, {@link #REPLACE_ALL} or
   *     {@link #CANCEL}.
   */
  public int getResult() {
    return result;
  }

  /** @return The text to find. */
  public String getFindText() {
    return findField.getText();
  }

  /** @return The replacement. */
  public String getReplaceText() {
    return replaceField.getText();
  }

  /** @return The file name patterns of the files searched. */
  public String getFileFilter() {
    return filesField.getText();
  }

  /** @return The folder of the specified path scope, null when none is given. */
  public File getSpecifiedPath() {
    String path = pathField.getText().trim();
    return path.isEmpty() ? null : new File(path);
  }

  /** @return Where the files come from. */
  public FindPathScope getPathScope() {
    Object scope = scopeBox.getSelectedItem();
    return scope != null ? (FindPathScope) scope : FindPathScope.SPECIFIED_PATH;
  }

  /** @return Whether the search is case sensitive. */
  public boolean isCaseSensitive() {
    return caseSensitive.isSelected();
  }

  /** @return Whether only whole words match. */
  public boolean isWholeWords() {
    return wholeWords.isSelected();
  }

  /** @return Whether the text to find is a regular expression. */
  public boolean isRegex() {
    return regex.isSelected();
  }

  /** @return Whether subfolders are searched. */
  public boolean isRecurse() {
    return recurse.isSelected();
  }

  /** @return Whether hidden files are searched. */
  public boolean isHiddenFilesIncluded() {
    return hidden.isSelected();
  }

  /** @return Whether read-only files are searched. */
  public boolean isReadOnlyFilesIncluded() {
    return readOnly.isSelected();
  }

  public enum FindScope {
    /** The files selected in the project, when the search does not start from a view. */
    GLOBAL,
    /** The files selected in the project view. */
    PROJECT_VIEW,
    /** The files selected in the archive browser. */
    ARCHIVE_BROWSER,
    /** The files selected in the data source explorer. */
    DATA_SOURCE_EXPLORER,
    /** The resources referenced from the selection of the DITA maps manager. */
    DITA_MAPS_MANAGER
  }
}
