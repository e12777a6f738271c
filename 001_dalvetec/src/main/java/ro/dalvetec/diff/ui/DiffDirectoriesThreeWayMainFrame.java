package ro.dalvetec.diff.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import ro.dalvetec.diff.merge.DirectoryMergeController;
import ro.dalvetec.diff.merge.MergePanel;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The frame of the three-way directory comparison: the local, the remote and the ancestor
 * directory, and the merge panel driven by a {@link DirectoryMergeController}. Selecting a file
 * shows its comparison.
 */
public class DiffDirectoriesThreeWayMainFrame extends JFrame {

  /**
   * Internationalized messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The single instance, created on first use.
   */
  private static DiffDirectoriesThreeWayMainFrame instance;

  /**
   * The directory fields.
   */
  private final JTextField localField = new JTextField(30);
  private final JTextField remoteField = new JTextField(30);
  private final JTextField ancestorField = new JTextField(30);

  /**
   * The merge panel.
   */
  private final MergePanel mergePanel;

  /**
   * Drives the merge panel.
   */
  private final DirectoryMergeController controller = new DirectoryMergeController();

  /**
   * Constructor.
   */
  private DiffDirectoriesThreeWayMainFrame() {
    super(messages.getString("Compare_directories_three_way"));
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    mergePanel = new MergePanel(this);
    controller.attachPanel(mergePanel);
    mergePanel.getFileTable().getSelectionModel().addListSelectionListener(e -> {
      if (!e.getValueIsAdjusting() && !mergePanel.isRefreshing()
          && mergePanel.getFileTable().getSelectedRow() != -1) {
        controller.getShowModificationsAction().actionPerformed(null);
      }
    });
    JPanel fields = new JPanel(new GridBagLayout());
    addRow(fields, 0, messages.getString("Local"), localField);
    addRow(fields, 1, messages.getString("Remote"), remoteField);
    addRow(fields, 2, messages.getString("Ancestor"), ancestorField);
    JButton compare = new JButton(messages.getString("Compare"));
    compare.addActionListener(e -> compare());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 3;
    c.gridy = 0;
    c.gridheight = 3;
    c.insets = new Insets(2, 5, 2, 5);
    fields.add(compare, c);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(fields, BorderLayout.NORTH);
    getContentPane().add(mergePanel, BorderLayout.CENTER);
    setSize(1000, 750);
  }

  /**
   * Adds a directory field with its label and a browse button.
   */
  private void addRow(JPanel panel, int row, String label, final JTextField field) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = row;
    c.insets = new Insets(2, 5, 2, 5);
    c.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(label), c);
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(field, c);
    c.gridx = 2;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    JButton browse = new JButton("...");
    browse.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(field.getText());
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        field.setText(chooser.getSelectedFile().getAbsolutePath());
      }
    });
    panel.add(browse, c);
  }

  /**
   * Compares the directories of the fields; the ancestor may be empty.
   */
  private void compare() {
    String local = localField.getText().trim();
    String remote = remoteField.getText().trim();
    String ancestor = ancestorField.getText().trim();
    if (!local.isEmpty() && !remote.isEmpty()) {
      controller.compareDirectories(new File(local), new File(remote),
          ancestor.isEmpty() ? null : new File(ancestor));
    }
  }

  /**
   * @return The single instance, created on first use.
   */
  public static synchronized DiffDirectoriesThreeWayMainFrame getInstance() {
    if (instance == null) {
      instance = new DiffDirectoriesThreeWayMainFrame();
    }
    return instance;
  }

  /**
   * Shows the frame.
   */
  public void showFrame() {
    if (!isVisible()) {
      setLocationRelativeTo(null);
      setVisible(true);
    }
    toFront();
  }
}
