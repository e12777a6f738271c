package ro.dalvetec.svn.trees.treetable.tools;

import java.io.File;

/**
 * A node of a working copy view, remembered by its file so that it can be found again after the
 * tree is rebuilt.
 */
public class SelectedPath {

  /** The file. */
  private final File file;
  /** True for a directory. */
  private final boolean directory;

  /**
   * Constructor.
   *
   * @param file The file.
   * @param directory True for a directory.
   */
  public SelectedPath(File file, boolean directory) {
    this.file = file;
    this.directory = directory;
  }

  /** @return The file. */
  public File getFile() {
    return file;
  }

  /** @return True for a directory. */
  public boolean isDirectory() {
    return directory;
  }
}
