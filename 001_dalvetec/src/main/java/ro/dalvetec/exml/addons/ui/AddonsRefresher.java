package ro.dalvetec.exml.addons.ui;

import java.io.File;
import java.util.List;

import ro.dalvetec.exml.addons.AddonsUtil.VersionedFile;

/**
 * Tidies the add-on folders of previous versions: a folder left empty (its add-ons were imported
 * or removed) is deleted.
 */
public class AddonsRefresher {

  /**
   * The single instance.
   */
  private static final AddonsRefresher INSTANCE = new AddonsRefresher();

  /**
   * Singleton.
   */
  private AddonsRefresher() {
  }

  /**
   * @return The single instance.
   */
  public static AddonsRefresher getInstance() {
    return INSTANCE;
  }

  /**
   * @param versionDirs The add-on folders of previous versions, newest first.
   */
  public void refresh(List<VersionedFile<File>> versionDirs) {
    for (VersionedFile<File> versionDir : versionDirs) {
      File dir = versionDir.getValue();
      String[] content = dir.list();
      if (content != null && content.length == 0) {
        dir.delete();
      }
    }
  }
}
