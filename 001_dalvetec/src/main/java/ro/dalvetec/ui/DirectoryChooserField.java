package ro.dalvetec.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.Document;

/**
 * A field to type or choose a folder.
 */
public class DirectoryChooserField extends JPanel {

  /**
   * The text field of a folder path.
   */
  public static class DirectoryEditor extends UndoableTextField {

    /**
     * @return The document of the text.
     */
    public Document getTextDocument() {
      return getDocument();
    }

    /**
     * @return The text typed, trimmed.
     */
    public String getEditedText() {
      return getText().trim();
    }
  }

  /**
   * The text field.
   */
  private final DirectoryEditor editor = new DirectoryEditor();

  /**
   * Constructor.
   *
   * @param editable <code>true</code> to let the path be typed.
   * @param browseButton <code>true</code> to show the button that opens the folder chooser.
   */
  public DirectoryChooserField(boolean editable, boolean browseButton) {
    super(new BorderLayout(5, 0));
    editor.setEditable(editable);
    add(editor, BorderLayout.CENTER);
    if (browseButton) {
      add(new JButton(new AbstractAction("...", Icons.getIcon("/images/Open16.png")) {
        @Override
        public void actionPerformed(ActionEvent e) {
          browse();
        }
      }), BorderLayout.EAST);
    }
  }

  /**
   * @return The text field.
   */
  public DirectoryEditor getEditor() {
    return editor;
  }

  /**
   * @return The folder typed, <code>null</code> when nothing is typed.
   */
  public File getSelectedFile() {
    String path = editor.getEditedText();
    return path.isEmpty() ? null : new File(path);
  }

  /**
   * @param dir The folder to show, <code>null</code> for none.
   */
  public void setSelectedFile(File dir) {
    editor.setText(dir == null ? "" : dir.getAbsolutePath());
  }

  /**
   * Opens the folder chooser; the folder chosen becomes the field's.
   */
  protected void browse() {
    FileChooser chooser = FileChooserSingleton.getFileChooserInstance();
    chooser.resetChoosableFileFilters();
    chooser.setFileSelectionMode(FileChooser.DIRECTORIES_ONLY);
    File current = getSelectedFile();
    if (current != null) {
      chooser.setCurrentDirectory(current);
    }
    if (chooser.showOpenDialog() == FileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
      setSelectedFile(chooser.getSelectedFile());
      fileSelected(chooser.getSelectedFile());
    }
  }

  /**
   * Told when a folder is chosen. Does nothing by default.
   *
   * @param selectedFile The folder.
   */
  public void fileSelected(File selectedFile) {
    // A hook for subclasses.
  }
}
