package ro.dalvetec.exml;

import java.io.File;

import ro.dalvetec.util.OptionsDirs;

/**
 * Files the application keeps for the user next to the options (the history of opened files,
 * for example). Their names carry the product suffix, so products that share the options folder
 * keep separate files.
 */
public final class UserDirFiles {

  /** Static access only. */
  private UserDirFiles() {
  }

  /**
   * @param baseName The name of the file without extension, for example "file".
   * @param extension The extension with its dot, for example ".history".
   * @return The file in the user's options folder.
   */
  public static File getFile(String baseName, String extension) {
    return new File(OptionsDirs.getDir(), UrlHistoryFiles.appendProductSuffix(baseName, extension));
  }
}
