package ro.dalvetec.exml.editor.notifications.util;

import java.io.File;

import ro.dalvetec.util.OptionsDirs;

/**
 * Where the resources of the notifications (the images of events and videos) are kept.
 */
public class NotificationResources {
  /**
   * The folder of the downloaded notification images, in the options folder.
   */
  public static final File IMAGES_FOLDER = new File(new File(OptionsDirs.getDir(), "notifications"), "images");

  /**
   * Constants only.
   */
  private NotificationResources() {
  }
}
