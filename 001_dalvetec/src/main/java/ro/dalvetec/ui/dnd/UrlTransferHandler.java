package ro.dalvetec.ui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import ro.dalvetec.exml.editor.UrlDropRegistry;
import ro.dalvetec.ui.transfer.DataFlavors;
import ro.dalvetec.ui.transfer.UriListParser;

/**
 * Takes the locations dropped on a component (files, URI lists, URL lists, plain text).
 */
public class UrlTransferHandler extends TransferHandler {

  /** The registry of the listeners of the drops, may be null. */
  private UrlDropRegistry dropRegistry;
  /** Told of the locations dropped, may be null. */
  private Consumer<List<URL>> consumer;

  /**
   * @param registry The registry of the listeners of the drops.
   */
  public void setDropRegistry(UrlDropRegistry registry) {
    this.dropRegistry = registry;
  }

  /**
   * @return The registry of the listeners of the drops, may be null.
   */
  public UrlDropRegistry getDropRegistry() {
    return dropRegistry;
  }

  /**
   * @param consumer Told of the locations dropped, may be null.
   */
  public void setUrlsConsumer(Consumer<List<URL>> consumer) {
    this.consumer = consumer;
  }

  /**
   * Makes this the transfer handler of a component.
   *
   * @param component The component.
   */
  public void installOn(JComponent component) {
    component.setTransferHandler(this);
  }

  @Override
  public boolean canImport(TransferSupport support) {
    return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
        || support.isDataFlavorSupported(DataFlavors.URI_LIST_FLAVOR)
        || support.isDataFlavorSupported(DataFlavors.URL_LIST)
        || support.isDataFlavorSupported(DataFlavor.stringFlavor);
  }

  @Override
  public boolean importData(TransferSupport support) {
    List<URL> urls = getUrls(support.getTransferable());
    if (urls.isEmpty() || consumer == null) {
      return false;
    }
    consumer.accept(urls);
    return true;
  }

  /**
   * @param t A transferable.
   * @return The locations it holds, empty if none.
   */
  @SuppressWarnings("unchecked")
  public static List<URL> getUrls(Transferable t) {
    List<URL> urls = new ArrayList<>();
    try {
      if (t.isDataFlavorSupported(DataFlavors.URL_LIST)) {
        for (Object o : (List<Object>) t.getTransferData(DataFlavors.URL_LIST)) {
          if (o instanceof URL) {
            urls.add((URL) o);
          }
        }
      } else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        for (Object o : (List<Object>) t.getTransferData(DataFlavor.javaFileListFlavor)) {
          urls.add(((File) o).toURI().toURL());
        }
      } else if (t.isDataFlavorSupported(DataFlavors.URI_LIST_FLAVOR)) {
        addAll(urls, UriListParser.parse((String) t.getTransferData(DataFlavors.URI_LIST_FLAVOR)));
      } else if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        addAll(urls, UriListParser.parse((String) t.getTransferData(DataFlavor.stringFlavor)));
      }
    } catch (Exception e) {
      // Not readable: no locations.
    }
    return urls;
  }

  /**
   * @param urls  The locations found.
   * @param texts Texts, the ones that are locations are added.
   */
  private static void addAll(List<URL> urls, List<String> texts) {
    for (String s : texts) {
      try {
        urls.add(new URL(s));
      } catch (MalformedURLException e) {
        // Not a location.
      }
    }
  }
}
