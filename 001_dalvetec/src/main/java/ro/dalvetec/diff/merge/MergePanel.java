package ro.dalvetec.diff.merge;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.ui.files.CompareImagesDialog;
import ro.dalvetec.diff.ui.files.FileComparePanel;
import ro.dalvetec.diff.ui.files.VisualDiffPanel;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * The panel of a three-way directory merge: the table of the files at the top and, below it, the
 * comparison of the selected file: a visual comparison for text, a byte view for other binary
 * files; images are compared in the image dialog.
 */
public class MergePanel extends JPanel {

  /**
   * Internationalized messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The cards of the comparison.
   */
  private static final String TEXT_CARD = "text";
  private static final String BINARY_CARD = "binary";

  /**
   * The files.
   */
  private final FilteredMergeTableModel tableModel = new FilteredMergeTableModel();

  /**
   * The table of the files.
   */
  private final FileTable fileTable = new FileTable(tableModel);

  /**
   * The visual comparison of text files.
   */
  private final VisualDiffPanel diffView;

  /**
   * The comparison of binary files.
   */
  private final FileComparePanel binaryView = new FileComparePanel();

  /**
   * The cards of the comparison.
   */
  private final JPanel cards = new JPanel(new CardLayout());

  /**
   * The part below the table: the name of the file and its comparison.
   */
  private final JPanel diffPanel = new JPanel(new BorderLayout());

  /**
   * The name of the compared file.
   */
  private final JLabel fileNameLabel = new JLabel(" ");

  /**
   * The number of files and of conflicts.
   */
  private final JLabel summaryLabel = new JLabel(" ");

  /**
   * Splits the table and the comparison.
   */
  private final JSplitPane splitPane;

  /**
   * The directory shown before the relative paths of the files, <code>null</code> if none.
   */
  private String currentDirectory;

  /**
   * The compared file, <code>null</code> if none.
   */
  private MergeDifference currentFile;

  /**
   * <code>true</code> while the selection is changed by the program.
   */
  private boolean refreshing;

  /**
   * The translations of the file descriptions, <code>null</code> if none.
   */
  private Map translations;

  /**
   * Constructor.
   * 
   * @param owner The window of the panel.
   */
  public MergePanel(Window owner) {
    super(new BorderLayout());
    diffView = new VisualDiffPanel(owner, DiffMode.COMPARE, true);
    cards.add(diffView, TEXT_CARD);
    cards.add(binaryView, BINARY_CARD);
    fileNameLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
    diffPanel.add(fileNameLabel, BorderLayout.NORTH);
    diffPanel.add(cards, BorderLayout.CENTER);
    JPanel top = new JPanel(new BorderLayout());
    top.add(new JScrollPane(fileTable), BorderLayout.CENTER);
    summaryLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
    top.add(summaryLabel, BorderLayout.SOUTH);
    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, diffPanel);
    splitPane.setResizeWeight(0.3);
    add(splitPane, BorderLayout.CENTER);
  }

  /**
   * @return The files.
   */
  public FilteredMergeTableModel getTableModel() {
    return tableModel;
  }

  /**
   * @return The table of the files.
   */
  public FileTable getFileTable() {
    return fileTable;
  }

  /**
   * @return The part below the table.
   */
  public JPanel getDiffPanel() {
    return diffPanel;
  }

  /**
   * @return The split between the table and the comparison.
   */
  public JSplitPane getSplitPane() {
    return splitPane;
  }

  /**
   * @return The visual comparison of text files.
   */
  public JComponent getDiffView() {
    return diffView;
  }

  /**
   * Closes the compared text documents; a modified one may refuse.
   * 
   * @return <code>true</code> if another file can be shown.
   */
  public boolean confirmClose() {
    return diffView.closePanel();
  }

  /**
   * @param name The name of the compared file, <code>null</code> for none.
   */
  public void setFileName(String name) {
    fileNameLabel.setText(name == null ? " " : name);
  }

  /**
   * Shows the number of files and of unresolved conflicts.
   */
  public void updateSummary() {
    int conflicts = 0;
    for (MergeDifference difference : tableModel.getAllFiles()) {
      byte status = difference.getStatus();
      if (status == MergeStatus.CONFLICT_LOCAL || status == MergeStatus.CONFLICT_REMOTE
          || status == MergeStatus.CONFLICT_PENDING || status == MergeStatus.CONFLICT_UNRESOLVED
          || status == MergeStatus.CONFLICT_MANUAL) {
        conflicts++;
      }
    }
    summaryLabel.setText(messages.getString("Files") + ": " + tableModel.getAllFiles().size()
        + "   " + messages.getString("Conflicts") + ": " + conflicts);
  }

  /**
   * @param directory The directory shown before the relative paths of the files.
   */
  public void setCurrentDirectory(String directory) {
    this.currentDirectory = directory;
  }

  /**
   * @return The directory shown before the relative paths of the files, <code>null</code> if none.
   */
  public String getCurrentDirectory() {
    return currentDirectory;
  }

  /**
   * Compares two images in the image dialog.
   * 
   * @param left The local image.
   * @param right The remote image.
   */
  public void compareImages(File left, File right) {
    try {
      CompareImagesDialog.getInstance().compareFiles(null, left, null, right);
    } catch (IOException e) {
      ErrorDisplay.show(e.getMessage(), 0);
    }
  }

  /**
   * Shows the bytes of two binary files.
   * 
   * @param left The local file.
   * @param right The remote file.
   * @param description The description of the files.
   */
  public void showBinaryComparison(File left, File right, String description) {
    ((CardLayout) cards.getLayout()).show(cards, BINARY_CARD);
    try (InputStream leftIn = left.exists() ? new FileInputStream(left) : null;
        InputStream rightIn = right.exists() ? new FileInputStream(right) : null) {
      binaryView.loadContents(leftIn, description, rightIn, description);
    } catch (Exception e) {
      binaryView.resetContents();
      ErrorDisplay.show(e.getMessage(), 0);
    }
  }

  /**
   * Compares text files in the visual comparison.
   * 
   * @param local The local URL, <code>null</code> if the file is not there.
   * @param remote The remote URL, <code>null</code> if the file is not there.
   * @param parent The ancestor URL, <code>null</code> if the file is not there.
   * @param requestFocus <code>true</code> to focus the comparison.
   */
  public void showTextDiff(URL local, URL remote, URL parent, boolean requestFocus) {
    ((CardLayout) cards.getLayout()).show(cards, TEXT_CARD);
    diffView.setURLsToDiff(local, remote, parent, null);
    if (requestFocus && diffView.getSourceEditor() != null) {
      diffView.getSourceEditor().requestFocusInWindow();
    }
  }

  /**
   * @param file The compared file.
   */
  public void setCurrentFile(MergeDifference file) {
    this.currentFile = file;
  }

  /**
   * @return The compared file, <code>null</code> if none.
   */
  public MergeDifference getCurrentFile() {
    return currentFile;
  }

  /**
   * @param refreshing <code>true</code> while the selection is changed by the program.
   */
  public void setRefreshing(boolean refreshing) {
    this.refreshing = refreshing;
  }

  /**
   * @return <code>true</code> while the selection is changed by the program.
   */
  public boolean isRefreshing() {
    return refreshing;
  }

  /**
   * @param translations The translations of the file descriptions, <code>null</code> for none.
   */
  public void setTranslations(Map translations) {
    this.translations = translations;
  }

  /**
   * @return The translations of the file descriptions, <code>null</code> if none.
   */
  public Map getTranslations() {
    return translations;
  }
}
