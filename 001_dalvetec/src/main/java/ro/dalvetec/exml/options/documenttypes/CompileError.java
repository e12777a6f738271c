package ro.dalvetec.exml.options.documenttypes;

import java.io.File;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * An error from the framework compiling process. It returns the source file, and the
 * error details.
 */
public class CompileError {
  /**
   * The file that was compiled.
   */
  private final File file;

  /**
   * The information about compile error.
   */
  private final DocumentPositionedInfo info;

  /**
   * Constructor.
   * 
   * @param file The script file.
   * @param info Compile information.
   */
  public CompileError(final File file, final DocumentPositionedInfo info) {
    super();
    this.info = info;
    this.file = file;
  }

  /**
   * Getter for script file.
   * @return script file.
   */
  public File getFile() {
    return file;
  }

  /**
   * Getter for source information.
   * @return The source information.
   */
  public DocumentPositionedInfo getInfo() {
    return info;
  }

  @Override
  public String toString() {
    // Throws NullPointerException when built with a null info. This text is what main prints for
    // each error.
    return info.toString();
  }
}
