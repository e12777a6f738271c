package ro.dalvetec.exml.editor;

/**
 * Associates the files whose names match a pattern (<code>*.xml</code>) to a content type.
 */
public class FileTypeAssociation {

  /**
   * The pattern of the file names.
   */
  private final String extension;

  /**
   * The content type.
   */
  private final String contentType;

  /**
   * Creates the association.
   *
   * @param extension The pattern of the file names, like <code>*.xml</code>.
   * @param contentType The content type.
   */
  public FileTypeAssociation(String extension, String contentType) {
    this.extension = extension;
    this.contentType = contentType;
  }

  /**
   * Returns the pattern of the file names.
   *
   * @return The pattern.
   */
  public String getExtension() {
    return extension;
  }

  /**
   * Returns the content type.
   *
   * @return The content type.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * Tells whether a file name matches the pattern, ignoring case.
   *
   * @param fileName The file name.
   * @return <code>true</code> if it matches.
   */
  public boolean matches(String fileName) {
    if (fileName == null || extension == null) {
      return false;
    }
    String regex = extension.toLowerCase(java.util.Locale.ENGLISH).replace(".", "\\.")
        .replace("?", ".").replace("*", ".*");
    return fileName.toLowerCase(java.util.Locale.ENGLISH).matches(regex);
  }
}
