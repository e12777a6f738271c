package ro.dalvetec.diff.merge;

import java.awt.BorderLayout;
import java.awt.Dialog.ModalityType;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import ro.dalvetec.diff.merge.api.MergeFilesException;
import ro.dalvetec.diff.merge.api.MergeFilesOptionsConstants;
import ro.dalvetec.diff.merge.api.MergedFileState;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Merges two directories with their common ancestor in a modal merge dialog and returns the files
 * the user merged. The options give the labels of the dialog (see
 * {@link MergeFilesOptionsConstants}) and the filter of the file table.
 */
public class MergeService {

  /**
   * Internationalized messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The prefix of the filter mode values.
   */
  private static final String FILTER_PREFIX = "merge.filter.";

  /**
   * The single instance.
   */
  private static final MergeService instance = new MergeService();

  /**
   * Constructor.
   */
  private MergeService() {
  }

  /**
   * @return The single instance.
   */
  public static MergeService getInstance() {
    return instance;
  }

  /**
   * Shows the merge of two directories and waits until the dialog is closed.
   * 
   * @param left The directory merged into, changed by the user.
   * @param right The directory with the changes of the others.
   * @param ancestor The common ancestor of the two, <code>null</code> if none.
   * @param options The labels of the dialog and the filter mode, <code>null</code> for none.
   * @return The merged files when the dialog is closed with OK, an empty list when it is
   *         cancelled (the merged files are then restored).
   * @throws MergeFilesException If a directory is missing.
   */
  public List<MergedFileState> mergeFiles(File left, File right, File ancestor, Map<String, String> options)
      throws MergeFilesException {
    check(left);
    check(right);
    final JDialog dialog = new JDialog((java.awt.Window) null, ModalityType.APPLICATION_MODAL);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    String title = options == null ? null : options.get(MergeFilesOptionsConstants.MERGE_DIALOG_TITLE);
    dialog.setTitle(title != null ? title : messages.getString("Merge"));
    MergePanel panel = new MergePanel(dialog);
    final DirectoryMergeController controller = new DirectoryMergeController();
    controller.attachPanel(panel);
    if (options != null) {
      controller.setEncodings(options);
      panel.getTableModel().setFilter(filterMode(options.get(MergeFilesOptionsConstants.FILTER_MODES_KEY)));
    }
    panel.getFileTable().getSelectionModel().addListSelectionListener(e -> {
      if (!e.getValueIsAdjusting() && !panel.isRefreshing() && panel.getFileTable().getSelectedRow() != -1) {
        controller.getShowModificationsAction().actionPerformed(null);
      }
    });
    final boolean[] accepted = {false};
    JButton ok = new JButton(messages.getString("OK"));
    ok.addActionListener(e -> {
      accepted[0] = true;
      dialog.dispose();
    });
    JButton cancel = new JButton(messages.getString("Cancel"));
    cancel.addActionListener(e -> dialog.dispose());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(panel, BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.setSize(1000, 750);
    dialog.setLocationRelativeTo(null);
    controller.compareDirectories(left, right, ancestor);
    dialog.setVisible(true);
    if (accepted[0]) {
      return new ArrayList<MergedFileState>(controller.getModifiedFiles());
    }
    controller.restoreBackups();
    return Collections.emptyList();
  }

  /**
   * @param dir A directory to merge.
   * @throws MergeFilesException If it is missing.
   */
  private static void check(File dir) throws MergeFilesException {
    if (dir == null || !dir.isDirectory()) {
      throw new MergeFilesException("Not a directory: " + dir);
    }
  }

  /**
   * @param value A filter mode value of the options, <code>null</code> for none.
   * @return The filter of the file table; all the files for no or an unknown value.
   */
  static FileFilterMode filterMode(String value) {
    if (value != null && value.startsWith(FILTER_PREFIX)) {
      try {
        return FileFilterMode.valueOf(value.substring(FILTER_PREFIX.length()).toUpperCase(java.util.Locale.ROOT));
      } catch (IllegalArgumentException e) {
        // An unknown mode shows all the files.
      }
    }
    return FileFilterMode.SHOW_ALL_FILES;
  }
}
