package ro.dalvetec.ui.transfer;

import java.awt.datatransfer.DataFlavor;

/**
 * The data flavors of the media items dragged from a gallery: a location, or the key of a
 * resource.
 */
public final class MediaFlavors {

  /** A media item given by its location, in the virtual machine. */
  public static final DataFlavor URL_FLAVOR =
      DataFlavors.create(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.net.URL", "Media URL");

  /** A media item given by the key of a resource, in the virtual machine. */
  public static final DataFlavor KEY_FLAVOR =
      DataFlavors.create(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.String", "Media key");

  /**
   * Private constructor, static access only.
   */
  private MediaFlavors() {
  }
}
