package ro.dalvetec.ecss.dita;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * The key space reloader.
 */
public class KeySpaceReloader {
  /**
   * Reload.
   */
  public static void reload(AuthorAccess authorAccess, boolean flag) {
  }
}
