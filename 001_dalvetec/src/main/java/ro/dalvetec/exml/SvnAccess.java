package ro.dalvetec.exml;

import java.io.File;

/**
 * Moves and copies resources under version control, so that the working copy keeps their history.
 */
public interface SvnAccess {

  /**
   * @param oldFile The resource.
   * @param newFile Its new place.
   * @param move <code>true</code> to move, <code>false</code> to copy.
   */
  void moveResource(File oldFile, File newFile, boolean move);
}
