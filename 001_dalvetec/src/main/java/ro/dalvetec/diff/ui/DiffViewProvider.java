package ro.dalvetec.diff.ui;

import ro.dalvetec.diff.ui.dirs.DirectoryTreeTable;
import ro.dalvetec.ui.FileChooserField2;

/**
 * Provides the graphical elements used to show the diff views.
 */
public interface DiffViewProvider {

  /**
   * @return Provides the graphical component that will be used to display
   * the diff of text files.
   */
  public FileChooserField2 getTextPanel();

  /**
   * @return Provides the graphical component that will be used to display
   * the diff of XML files in grid representation.
   */
  public FileChooserField2 getGridPanel();

  /**
   * @return Get the table model used to open the diff result.
   */
  public DirectoryTreeTable getDiffModel();
}
