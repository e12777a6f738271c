package ro.dalvetec.ui.transfer;

import java.awt.datatransfer.DataFlavor;

/**
 * The data flavors of the lists of locations.
 */
public final class DataFlavors {

  /** The "text/uri-list" flavor, as a string (RFC 2483). */
  public static final DataFlavor URI_LIST_FLAVOR =
      create("text/uri-list;class=java.lang.String", "URI list");

  /** A list of {@link java.net.URL}s, in the virtual machine. */
  public static final DataFlavor URL_LIST =
      create(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List", "URL list");

  /**
   * Private constructor, static access only.
   */
  private DataFlavors() {
  }

  /**
   * @param mime The MIME type.
   * @param name The human name.
   * @return The flavor.
   */
  static DataFlavor create(String mime, String name) {
    try {
      return new DataFlavor(mime, name, DataFlavors.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}
