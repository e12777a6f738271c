package ro.dalvetec.ui;

/**
 * Checks a file or folder name typed: it is not empty and has only characters that file names
 * may have.
 */
public class NameValidator implements StringTransformer {

  /**
   * @param name The name.
   * @return Why the name cannot be used, <code>null</code> when it can.
   */
  @Override
  public String transform(String name) {
    if (name == null || name.trim().isEmpty()) {
      return "The name is empty.";
    }
    for (char c : name.toCharArray()) {
      if (!FilenameUtil.isValidFilenameChar(c)) {
        return "The name cannot contain '" + c + "'.";
      }
    }
    return null;
  }
}
