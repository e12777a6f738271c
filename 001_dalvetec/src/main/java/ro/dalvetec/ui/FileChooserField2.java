package ro.dalvetec.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

import ro.dalvetec.util.SimpleFileFilter;

/**
 * A field to type or choose a file or a folder: a combo box that keeps a history and a button
 * that opens the file chooser. The path chosen can be made relative (see
 * {@link #relativizePath(String)}).
 */
public class FileChooserField2 extends JPanel implements ComboPopulator {

  /**
   * Makes paths relative.
   */
  public interface PathRelativizer {

    /**
     * @param path A path.
     * @return The relative path.
     */
    String relativize(String path);
  }

  /**
   * The open dialog type of {@link #setDialogType(int)}.
   */
  public static final int OPEN_DIALOG = 0;

  /**
   * The save dialog type of {@link #setDialogType(int)}.
   */
  public static final int SAVE_DIALOG = 1;

  /**
   * The combo box of the paths.
   */
  private final HistoryComboBox2 comboBox = new HistoryComboBox2(null);

  /**
   * <code>true</code> to choose folders, <code>false</code> for files.
   */
  private final boolean directoriesOnly;

  /**
   * The filters of the file chooser, or <code>null</code>.
   */
  private final SimpleFileFilter[] filters;

  /**
   * The folder relative paths are resolved against, or <code>null</code>.
   */
  private File baseDirectory;

  /**
   * The kind of dialog, {@link #OPEN_DIALOG} or {@link #SAVE_DIALOG}.
   */
  private int dialogType = OPEN_DIALOG;

  /**
   * How paths are made relative; -1 to keep them as chosen.
   */
  protected int relativeType = -1;

  /**
   * Makes the paths chosen relative, or <code>null</code> for the default way.
   */
  protected PathRelativizer relativizer;

  /**
   * Constructor.
   *
   * @param directoriesOnly <code>true</code> to choose folders.
   * @param allowNoPath <code>true</code> if the field may stay empty.
   * @param filters The filters of the file chooser, or <code>null</code>.
   * @param historyKey The key of the history, or <code>null</code>.
   */
  public FileChooserField2(boolean directoriesOnly, boolean allowNoPath, SimpleFileFilter[] filters,
      String historyKey) {
    super(new BorderLayout(5, 0));
    this.directoriesOnly = directoriesOnly;
    this.filters = filters;
    comboBox.setName(historyKey);
    add(comboBox, BorderLayout.CENTER);
    JButton browse = new JButton(new AbstractAction("...", Icons.getIcon("/images/Open16.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        browse();
      }
    });
    add(browse, BorderLayout.EAST);
    comboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          performDefaultAction();
        }
      }
    });
  }

  /**
   * Constructor.
   *
   * @param directoriesOnly <code>true</code> to choose folders.
   * @param allowNoPath <code>true</code> if the field may stay empty.
   * @param setAbsolute <code>true</code> to keep the paths absolute.
   * @param maximumLength The most characters, -1 for no limit.
   * @param filters The filters of the file chooser, or <code>null</code>.
   * @param historyKey The key of the history, or <code>null</code>.
   */
  public FileChooserField2(boolean directoriesOnly, boolean allowNoPath, boolean setAbsolute,
      int maximumLength, SimpleFileFilter[] filters, String historyKey) {
    this(directoriesOnly, allowNoPath, filters, historyKey);
  }

  /**
   * Constructor.
   *
   * @param directoriesOnly <code>true</code> to choose folders.
   * @param allowNoPath <code>true</code> if the field may stay empty.
   * @param setAbsolute <code>true</code> to keep the paths absolute.
   * @param maximumLength The most characters, -1 for no limit.
   * @param filters The filters of the file chooser, or <code>null</code>.
   * @param historyKey The key of the history, or <code>null</code>.
   * @param relative <code>true</code> to make the paths chosen relative.
   */
  public FileChooserField2(boolean directoriesOnly, boolean allowNoPath, boolean setAbsolute,
      int maximumLength, SimpleFileFilter[] filters, String historyKey, boolean relative) {
    this(directoriesOnly, allowNoPath, filters, historyKey);
    this.relativeType = relative && !setAbsolute ? 0 : -1;
  }

  /**
   * @return The combo box of the paths.
   */
  public HistoryComboBox2 getComboBox() {
    return comboBox;
  }

  /**
   * @param type {@link #OPEN_DIALOG} or {@link #SAVE_DIALOG}.
   */
  public void setDialogType(int type) {
    this.dialogType = type;
  }

  /**
   * @param baseDirectory The folder relative paths are resolved against.
   */
  public void setBaseDirectory(File baseDirectory) {
    this.baseDirectory = baseDirectory;
  }

  /**
   * @return The path typed, trimmed.
   */
  public String getPath() {
    return comboBox.getEditorText().trim();
  }

  /**
   * @return The path typed, trimmed (the configuration file chosen).
   */
  public String getConfigFile() {
    return getPath();
  }

  /**
   * @param path The path to show.
   */
  public void setPath(String path) {
    comboBox.getEditor().setItem(path == null ? "" : path);
  }

  /**
   * @return The file of the path typed, resolved against the base folder; <code>null</code> when
   * nothing is typed.
   */
  public File getFile() {
    String path = getPath();
    if (path.isEmpty()) {
      return null;
    }
    File f = new File(path);
    return f.isAbsolute() || baseDirectory == null ? f : new File(baseDirectory, path);
  }

  /**
   * Opens the file chooser; the path chosen becomes the field's, made relative when asked.
   */
  protected void browse() {
    FileChooser chooser = FileChooserSingleton.getFileChooserInstance();
    chooser.resetChoosableFileFilters();
    if (filters != null) {
      for (SimpleFileFilter f : filters) {
        chooser.addChoosableFileFilter(f);
      }
    }
    chooser.setFileSelectionMode(directoriesOnly ? FileChooser.DIRECTORIES_ONLY : FileChooser.FILES_ONLY);
    File current = getFile();
    if (current != null) {
      chooser.setSelectedFile(current);
    }
    int result = dialogType == SAVE_DIALOG ? chooser.showSaveDialog() : chooser.showOpenDialog();
    if (result == FileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
      File chosen = chooser.getSelectedFile();
      setPath(relativizePath(chosen.getAbsolutePath()));
      fileChosen(chosen);
    }
  }

  /**
   * Makes a path chosen relative; by default it is kept as it is.
   *
   * @param path The path.
   * @return The path to show.
   */
  protected String relativizePath(String path) {
    return path;
  }

  /**
   * Told when a file is chosen with the file chooser. Does nothing by default.
   *
   * @param file The file.
   */
  public void fileChosen(File file) {
    // A hook for subclasses.
  }

  /**
   * The action of the Enter key in the field. Does nothing by default.
   */
  protected void performDefaultAction() {
    // A hook for subclasses.
  }
}
