package ro.dalvetec.exml.options.documenttypes;

import java.io.File;

/**
 * Framework extension script document.
 */
public class FrameworkScript {
  /**
   * Extension of the framework extension files. 
   */
  public static final String EXTENSION = ".exf";

  /**
   * Base script.
   */
  private String base;

  /**
   * Script name.
   */
  private String name;

  /**
   * Source file.
   */
  private File file;

  /**
   * Constructor. 
   * @param baseURL The base framework name, can be null.
   * @param name The framework name.
   * @param file The source script file.
   */
  public FrameworkScript(final String baseURL, final String name, final File file) {
    // The base is matched against document type names when compiling, not against URLs. It stays
    // null when the script element has no base attribute.
    this.base = baseURL;
    this.name = name;
    this.file = file;
  }

  /**
   * Getter for source script file.
   * @return The source script file.
   */
  public File getFile() {
    return file;
  }

  /**
   * Get script name.
   * @return The script name.
   */
  public String getName() {
    return name;
  }

  /**
   * Get the base script, can be null.
   * @return The base script, can be null.
   */
  public String getBase() {
    return base;
  }

  /**
   * Check if a file name denotes a framework extension script.
   * @param filename The filename.
   * @return True if the file name ends with the framework extension script extension.
   */
  public static boolean isExfFile(final String filename) {
    // Returns false for null. The match is case-sensitive, so "a.EXF" is not accepted.
    return filename != null && filename.endsWith(EXTENSION);
  }

  @Override
  public String toString() {
    // May be null when the name element had no text.
    return name;
  }
}
