package ro.dalvetec.util.editorvars;

/**
 * Tells which file extensions are archives that the application opens as folders.
 */
public interface ArchiveExtensionsRecognizer {

  /**
   * @param extension A file extension, without dot.
   * @return <code>true</code> if files with the extension are archives.
   */
  boolean isArchiveExtension(String extension);
}
