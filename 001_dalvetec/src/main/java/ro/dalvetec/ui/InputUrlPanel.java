package ro.dalvetec.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.filesystem.FileSystemType;

/**
 * The panel where the user gives the location of a resource: a field with the locations used
 * before, a button to browse, an optional check box and optional choice buttons (each one
 * accepts the location with its own meaning, known by its index).
 */
public class InputUrlPanel extends JPanel {

  /**
   * The field of the location.
   */
  private final FileChooserField field;

  /**
   * The check box, or <code>null</code>.
   */
  private final JCheckBox checkBox;

  /**
   * The choice buttons.
   */
  private final JButton[] customButtons;

  /**
   * The panel of the choice buttons.
   */
  private final JPanel customButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

  /**
   * The index of the choice button pressed, -1 when none.
   */
  private int selectedButtonIndex = -1;

  /**
   * The index of the history entry to show at first.
   */
  private int lastSelectedIndex;

  /**
   * The kind of file system browsed by default.
   */
  private FileSystemType defaultFSTypeToBrowse = FileSystemType.LOCAL_FS;

  /**
   * The expander of the framework variables, or <code>null</code>.
   */
  private EditorVariableExpander2 variablesExpander;

  /**
   * Constructor.
   *
   * @param fileFilter The filter of the files browsed, or <code>null</code>.
   * @param checkBoxLabel The label of the check box, <code>null</code> for none.
   * @param buttonNames The names of the choice buttons, <code>null</code> entries for none yet.
   * @param historyKey The key of the history of the locations, or <code>null</code>.
   * @param dialogConstants The buttons of the dialog the panel is in.
   * @param isOpening <code>true</code> to open a resource, <code>false</code> to save one.
   * @param title The title, or <code>null</code>.
   */
  public InputUrlPanel(SimpleFileFilter fileFilter, String checkBoxLabel, String[] buttonNames,
      String historyKey, int dialogConstants, boolean isOpening, String title) {
    super(new BorderLayout(0, 5));
    field = new FileChooserField(fileFilter, null, false, historyKey);
    JPanel top = new JPanel(new BorderLayout(5, 0));
    top.add(new JLabel("URL:"), BorderLayout.WEST);
    top.add(field, BorderLayout.CENTER);
    add(top, BorderLayout.NORTH);
    if (checkBoxLabel != null) {
      checkBox = new JCheckBox(checkBoxLabel);
      add(checkBox, BorderLayout.CENTER);
    } else {
      checkBox = null;
    }
    int n = buttonNames == null ? 0 : buttonNames.length;
    customButtons = new JButton[n];
    for (int i = 0; i < n; i++) {
      final int index = i;
      customButtons[i] = new JButton(buttonNames[i]);
      customButtons[i].addActionListener(e -> {
        selectedButtonIndex = index;
        performDefaultAction();
      });
      customButtonsPanel.add(customButtons[i]);
    }
    customButtonsPanel.setVisible(false);
    add(customButtonsPanel, BorderLayout.SOUTH);
    field.getTextField().addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          performDefaultAction();
        }
      }
    });
  }

  /**
   * @return The combo box where the URL is typed or chosen from the history.
   */
  public HistoryComboBox2 getUrlCombo() {
    return field.getComboBox();
  }

  /**
   * @param filter The filter of the files browsed.
   */
  public void setFileFilter(SimpleFileFilter filter) {
    field.setFileFilters(filter == null ? null : new SimpleFileFilter[] {filter});
  }

  /**
   * @param selected <code>true</code> to check the check box.
   */
  public void setCheckBoxSelected(boolean selected) {
    if (checkBox != null) {
      checkBox.setSelected(selected);
    }
  }

  /**
   * @return <code>true</code> if the check box is checked.
   */
  public boolean isCheckBoxSelected() {
    return checkBox != null && checkBox.isSelected();
  }

  /**
   * @param expander The expander of the framework variables, or <code>null</code>.
   */
  public void setVariablesExpander(EditorVariableExpander2 expander) {
    this.variablesExpander = expander;
  }

  /**
   * @return The expander of the framework variables, or <code>null</code>.
   */
  public EditorVariableExpander2 getVariablesExpander() {
    return variablesExpander;
  }

  /**
   * Shows an entry of the history at first.
   *
   * @param index The index of the entry, -1 for none.
   */
  public void setLastSelectedIndex(int index) {
    this.lastSelectedIndex = index;
    if (index >= 0 && index < field.getComboBox().getItemCount()) {
      field.getComboBox().setSelectedIndex(index);
    }
  }

  /**
   * @return The index of the history entry shown at first.
   */
  public int getLastSelectedIndex() {
    return lastSelectedIndex;
  }

  /**
   * @param name The name of a choice button.
   * @param index The index of the button.
   */
  public void setButtonName(String name, int index) {
    if (index >= 0 && index < customButtons.length) {
      customButtons[index].setText(name);
      customButtons[index].setVisible(name != null);
    }
  }

  /**
   * @param visible <code>true</code> to show the choice buttons.
   */
  public void setCustomButtonsVisible(boolean visible) {
    customButtonsPanel.setVisible(visible);
  }

  /**
   * @return The index of the choice button pressed, -1 when none.
   */
  public int getSelectedButtonIndex() {
    return selectedButtonIndex;
  }

  /**
   * @param type The kind of file system browsed by default.
   */
  public void setDefaultFSTypeToBrowse(FileSystemType type) {
    this.defaultFSTypeToBrowse = type;
  }

  /**
   * @return The kind of file system browsed by default.
   */
  public FileSystemType getDefaultFSTypeToBrowse() {
    return defaultFSTypeToBrowse;
  }

  /**
   * @return The location typed, editor variables not expanded; <code>null</code> when none.
   */
  public String getNotExpandedSelectedURL() {
    String text = field.getUrlText();
    return text.isEmpty() ? null : text;
  }

  /**
   * @return The location typed, editor variables expanded, as a URL; <code>null</code> when none.
   * @throws MalformedURLException When the text is no location.
   */
  public URL getSelectedUrl() throws MalformedURLException {
    String text = getNotExpandedSelectedURL();
    if (text == null) {
      return null;
    }
    String expanded = EditorVariables.expandEditorVariables(text, null);
    File f = new File(expanded);
    return f.isAbsolute() ? f.toURI().toURL() : new URL(expanded);
  }

  /**
   * @param url The location to show.
   */
  public void setSelectedURL(String url) {
    field.setUrlText(url);
  }

  /**
   * Shows a location with its file name selected, for the user to type another name.
   *
   * @param location The location.
   */
  public void setLocationAndSelectFilename(String location) {
    field.setUrlText(location);
    int slash = Math.max(location.lastIndexOf('/'), location.lastIndexOf('\\'));
    int dot = location.lastIndexOf('.');
    field.getTextField().select(slash + 1, dot > slash ? dot : location.length());
  }

  /**
   * Keeps the location given in the history.
   */
  public void commitSelection() {
    field.saveHistory();
  }

  /**
   * Gives the text shown for a location.
   *
   * @param url The location.
   * @return The text.
   */
  protected String urlToDisplayString(URL url) {
    return url.toString();
  }

  /**
   * The action of Enter and of the choice buttons. Does nothing by default.
   */
  protected void performDefaultAction() {
    // A hook for the dialog the panel is in.
  }

  /**
   * @return The preferred width of the field.
   */
  protected int getPreferredFieldWidth() {
    return 300;
  }

  /**
   * @return The description of what the location is for, <code>null</code> when none.
   */
  public String getContextDescription() {
    return null;
  }
}
