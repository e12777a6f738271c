package ro.dalvetec.exml.editor.xsdeditor.flatten;

/**
 * Checks the names of the files and folders a result is written to.
 */
public final class FileNameChecker {

  /**
   * Static methods only.
   */
  private FileNameChecker() {
  }

  /**
   * @param name A file or folder name.
   * @return Why it cannot be a file name, or <code>null</code> when it can.
   */
  public static String checkName(String name) {
    return FileNameValidator.getErrorMessage(name);
  }
}
