package ro.dalvetec.io;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Moves files to the trash of the desktop, where the platform has one.
 */
public final class TrashUtil {

  /**
   * No instances.
   */
  private TrashUtil() {
  }

  /**
   * @return <code>true</code> if files can be moved to the trash.
   */
  public static boolean isTrashSupported() {
    try {
      return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH);
    } catch (RuntimeException e) {
      return false;
    }
  }

  /**
   * @return The translation key of the delete action: moving to trash when supported, else deleting.
   */
  public static String getDeleteActionKey() {
    return isTrashSupported() ? "Move_to_trash" : "Delete";
  }

  /**
   * Moves files to the trash.
   *
   * @param files The files.
   * @param stopAtFirstFailure <code>true</code> to stop at the first file that cannot be moved,
   *          <code>false</code> to try them all and then report the failures.
   * @throws IOException If a file could not be moved.
   */
  public static void moveToTrash2(File[] files, boolean stopAtFirstFailure) throws IOException {
    StringBuilder failed = new StringBuilder();
    for (File file : files) {
      boolean moved;
      try {
        moved = Desktop.getDesktop().moveToTrash(file);
      } catch (RuntimeException e) {
        moved = false;
      }
      if (!moved) {
        if (stopAtFirstFailure) {
          throw new IOException("Cannot move to trash: " + file);
        }
        failed.append(failed.length() == 0 ? "" : ", ").append(file);
      }
    }
    if (failed.length() > 0) {
      throw new IOException("Cannot move to trash: " + failed);
    }
  }
}
