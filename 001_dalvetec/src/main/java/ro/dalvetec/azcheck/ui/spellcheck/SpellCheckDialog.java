package ro.dalvetec.azcheck.ui.spellcheck;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.dalvetec.exml.controllers.FindPathScope;
import ro.dalvetec.ui.application.OkCancelDialog;

/**
 * The Check Spelling in Files dialog: where to look (a folder, the folder of the current file,
 * the project, the selected project files, the opened files, the files selected in the DITA Maps
 * Manager or the scope of the current DITA map), the file name patterns and whether subfolders
 * and words joined to digits are checked.
 */
public class SpellCheckDialog extends OkCancelDialog {

  /** The "where to look" choices, by the id that {@link #initialize(int, boolean, boolean)} takes. */
  private static final Where[] WHERE = {
      new Where("Specified_path", FindPathScope.SPECIFIED_PATH),
      new Where("Current_file_directory", FindPathScope.PATH_OF_CURENT_FILE),
      new Where("Project_files", FindPathScope.PROJECT_FILES),
      new Where("Selected_project_files", FindPathScope.SELECTED_FILES),
      new Where("All_opened_files", FindPathScope.ALL_OPENED_FILES),
      new Where("Selected_DITA_Maps_Manager_files", FindPathScope.SELECTED_FILES),
      new Where("Current_DITA_map_hierarchy", FindPathScope.SCOPE_OF_CURRENT_DITA_MAP)
  };

  /** The id of the choice that needs an opened editor. */
  private static final int CURRENT_FILE_DIRECTORY = 1;

  /** The first id of the choices that need an opened DITA map. */
  private static final int FIRST_DITA_MAP_CHOICE = 5;

  /** The instance. */
  private static SpellCheckDialog instance;

  /** Where to look. */
  private final JComboBox<Where> where = new JComboBox<>();

  /** The folder of the specified path. */
  private final JTextField folder = new JTextField(30);

  /** The file name patterns. */
  private final JTextField pattern = new JTextField("*.xml, *.dita, *.ditamap, *.html, *.txt", 30);

  /** Whether the subfolders are checked. */
  private final JCheckBox recursive = new JCheckBox(messages.getString("Recurse_subdirectories"), true);

  /** Whether only whole words are checked. */
  private final JCheckBox wholeWords = new JCheckBox(messages.getString("Whole_words_only"));

  /**
   * Builds the dialog.
   */
  private SpellCheckDialog() {
    super(true, OK | CANCEL);
    setTitle(messages.getString("Check_Spelling_in_Files"));
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    addRow(panel, c, 0, messages.getString("Look_in"), where);
    JPanel folderPanel = new JPanel(new BorderLayout(3, 0));
    folderPanel.add(folder, BorderLayout.CENTER);
    JButton browse = new JButton("...");
    browse.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(folder.getText());
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        folder.setText(chooser.getSelectedFile().getPath());
      }
    });
    folderPanel.add(browse, BorderLayout.EAST);
    addRow(panel, c, 1, messages.getString("Path"), folderPanel);
    addRow(panel, c, 2, messages.getString("File_filter"), pattern);
    c.gridx = 1;
    c.gridy = 3;
    panel.add(recursive, c);
    c.gridy = 4;
    panel.add(wholeWords, c);
    where.addActionListener(e -> updateFolderState());
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    pack();
    setLocationRelativeTo(getOwner());
  }

  /**
   * Adds a labeled component on a row.
   */
  private static void addRow(JPanel panel, GridBagConstraints c, int row, String label,
      java.awt.Component component) {
    c.gridx = 0;
    c.gridy = row;
    c.weightx = 0;
    panel.add(new JLabel(label + ":"), c);
    c.gridx = 1;
    c.weightx = 1;
    panel.add(component, c);
  }

  /**
   * @return The dialog, made the first time.
   */
  public static SpellCheckDialog getInstance() {
    if (instance == null) {
      instance = new SpellCheckDialog();
    }
    return instance;
  }

  /**
   * Offers the choices that can be used now and selects one.
   *
   * @param whereToFindId The id of the choice to select: 0 a specified path, 1 the folder of the
   * current file, 2 the project files, 3 the selected project files, 4 the opened files, 5 the
   * files selected in the DITA Maps Manager, 6 the scope of the current DITA map. When it cannot be
   * used, the specified path is selected.
   * @param editorOpened <code>true</code> if an editor is opened (for the folder of its file).
   * @param ditaMapsOpened <code>true</code> if a DITA map is opened in the DITA Maps Manager.
   */
  public void initialize(int whereToFindId, boolean editorOpened, boolean ditaMapsOpened) {
    DefaultComboBoxModel<Where> model = new DefaultComboBoxModel<>();
    Where selected = WHERE[0];
    for (int id = 0; id < WHERE.length; id++) {
      boolean usable = (id != CURRENT_FILE_DIRECTORY || editorOpened)
          && (id < FIRST_DITA_MAP_CHOICE || ditaMapsOpened);
      if (usable) {
        model.addElement(WHERE[id]);
        if (id == whereToFindId) {
          selected = WHERE[id];
        }
      }
    }
    where.setModel(model);
    where.setSelectedItem(selected);
    updateFolderState();
  }

  /**
   * The folder can be edited only for a specified path.
   */
  private void updateFolderState() {
    folder.setEnabled(getPathScope() == FindPathScope.SPECIFIED_PATH);
  }

  /**
   * @return Where to look.
   */
  public FindPathScope getPathScope() {
    Where w = (Where) where.getSelectedItem();
    return w == null ? FindPathScope.SPECIFIED_PATH : w.scope;
  }

  /**
   * @return <code>true</code> if the subfolders are checked.
   */
  public boolean isRecursive() {
    return recursive.isSelected();
  }

  /**
   * @return <code>true</code> if only whole words are checked.
   */
  public boolean isWholeWords() {
    return wholeWords.isSelected();
  }

  /**
   * @return The file name patterns, comma separated.
   */
  public String getPattern() {
    return pattern.getText();
  }

  /**
   * @return The folder of the specified path.
   */
  public File getFolder() {
    return new File(folder.getText().trim());
  }

  /**
   * A "where to look" choice.
   */
  private static final class Where {
    /** The message key of its label. */
    private final String key;
    /** What it searches. */
    private final FindPathScope scope;

    Where(String key, FindPathScope scope) {
      this.key = key;
      this.scope = scope;
    }

    @Override
    public String toString() {
      return messages.getString(key);
    }
  }
}
