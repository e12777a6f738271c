package ro.dalvetec.ui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ui.transfer.DataFlavors;

/**
 * Makes the data transferred for a list of locations: the list of URLs, the URI list, the plain
 * text (one location a line) and, for local files, the file list.
 */
public class UrlTransferSupport {

  /**
   * The flavors and the data of a transfer.
   */
  public static class TransferData {
    /** The flavors. */
    private final DataFlavor[] flavors;
    /** The data, one for each flavor. */
    private final Object[] data;

    /**
     * @param flavors The flavors.
     * @param data    The data, one for each flavor.
     */
    public TransferData(DataFlavor[] flavors, Object[] data) {
      this.flavors = flavors;
      this.data = data;
    }

    /**
     * @return The flavors.
     */
    public DataFlavor[] getFlavors() {
      return flavors.clone();
    }

    /**
     * @return The data, one for each flavor.
     */
    public Object[] getData() {
      return data.clone();
    }
  }

  /**
   * Private constructor, static access only.
   */
  private UrlTransferSupport() {
  }

  /**
   * @param urls The locations.
   * @return The data transferred for them.
   */
  public static TransferData createTransferData(List<URL> urls) {
    StringBuilder uriList = new StringBuilder();
    StringBuilder text = new StringBuilder();
    List<File> files = new ArrayList<>();
    boolean allFiles = !urls.isEmpty();
    for (URL u : urls) {
      uriList.append(u.toExternalForm()).append("\r\n");
      if (text.length() > 0) {
        text.append('\n');
      }
      text.append(u.toExternalForm());
      if ("file".equals(u.getProtocol())) {
        try {
          files.add(new File(u.toURI()));
        } catch (URISyntaxException | IllegalArgumentException e) {
          allFiles = false;
        }
      } else {
        allFiles = false;
      }
    }
    List<DataFlavor> flavors = new ArrayList<>();
    List<Object> data = new ArrayList<>();
    flavors.add(DataFlavors.URL_LIST);
    data.add(new ArrayList<>(urls));
    flavors.add(DataFlavors.URI_LIST_FLAVOR);
    data.add(uriList.toString());
    if (allFiles) {
      flavors.add(DataFlavor.javaFileListFlavor);
      data.add(files);
    }
    flavors.add(DataFlavor.stringFlavor);
    data.add(text.toString());
    return new TransferData(flavors.toArray(new DataFlavor[0]), data.toArray());
  }
}
