package ro.dalvetec.basic.io;

import java.io.File;

/**
 * A temporary file handed out by {@link ro.dalvetec.io.TempFileManager}.
 */
public class RAFDescriptor {

  /**
   * The file.
   */
  public final File file;

  /**
   * Constructor.
   *
   * @param file The file.
   */
  public RAFDescriptor(File file) {
    this.file = file;
  }
}
