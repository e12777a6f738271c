/*
 * Wraps a list of URLs and an internal clipboard object so a transfer can be read as a URL-string
 * list, plain text, a local file list or the clipboard object. The constructor builds the three
 * URL views once, and getTransferData returns the view matching the requested flavor.
 * isDataFlavorSupported reports a flavor only when its view has content, or when the clipboard
 * object is not null, although getTransferDataFlavors always lists all five.
 */
package ro.dalvetec.ecss;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.component.AuthorTransferredObject;
import ro.dalvetec.ui.transfer.DataFlavors;

/**
 * Based on a list of URLs create a wrapper to offer the proper flavors.
 */
public class TransferableUrlList implements Transferable {

  /**
   * Flavor for an application specific clipboard content.
   */
  public static final DataFlavor URL_LIST_FLAVOR = new DataFlavor(
      "application/x-java-jvm-local-objectref;class=" + AuthorTransferredObject.class.getCanonicalName(),
      "jvm-local-VOMNodes");

  /**
   * The local files of the URLs.
   */
  protected final List<File> files = new ArrayList<>();

  /**
   * The external forms of the URLs.
   */
  protected final List<String> urls = new ArrayList<>();

  /**
   * Textual representation of the list of URLs.
   */
  protected final StringBuilder text = new StringBuilder();

  /**
   * Clipboard object.
   */
  protected AuthorClipboardObject clipboardObject;

  /**
   * Constructor.
   * 
   * @param clipboardObject The object with internal clipboard info.
   * @param sourceUrlList List of URLs  
   */
  public TransferableUrlList(AuthorClipboardObject clipboardObject, List<URL> sourceUrlList) {
    this.clipboardObject = clipboardObject;
    // A null or empty list leaves files, urls and text empty, so only the clipboard flavors can
    // then be reported as supported.
    if (sourceUrlList != null && !sourceUrlList.isEmpty()) {
      for (int i = 0; i < sourceUrlList.size(); i++) {
        URL url = sourceUrlList.get(i);
        // Only URLs on the local drive get a File entry, so files can be shorter than urls: one
        // file URL plus one http URL gives one file and two strings.
        if (URLUtil.isFromLocalDrive(url)) {
          files.add(URLUtil.getCanonicalFileFromFileUrl(url));
        }
        urls.add(url.toExternalForm());
        // Each URL is followed by a newline, so two URLs a and b give the text "a\nb\n", trailing
        // newline included.
        text.append(url.toExternalForm()).append("\n");
      }
    }
  }


  @Override
  public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
    if (DataFlavors.URL_LIST.equals(flavor)) {
      return urls;
    } else if (AuthorClipboardTransferable.AUTHOR_CLIPBOARD_FLAVOR.equals(flavor) ||
        URL_LIST_FLAVOR.equals(flavor)) {
      return clipboardObject;
    } else if (DataFlavor.stringFlavor.equals(flavor)) {
      return text.toString();
    } else if (DataFlavor.javaFileListFlavor.equals(flavor)) {
      return files;
    } else {
      throw new java.awt.datatransfer.UnsupportedFlavorException(flavor);
    }
  }


  @Override
  public DataFlavor[] getTransferDataFlavors() {
    // The list does not depend on content; a caller checks isDataFlavorSupported to know which
    // flavors actually hold data.
    return new DataFlavor[] {URL_LIST_FLAVOR, AuthorClipboardTransferable.AUTHOR_CLIPBOARD_FLAVOR, DataFlavor.stringFlavor, DataFlavor.javaFileListFlavor, DataFlavors.URL_LIST};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // && binds tighter than ||, so the null check on the clipboard object applies only to the two
    // clipboard flavors.
    return (AuthorClipboardTransferable.AUTHOR_CLIPBOARD_FLAVOR.equals(flavor) ||
        URL_LIST_FLAVOR.equals(flavor)) && clipboardObject != null ||
        (DataFlavor.stringFlavor.equals(flavor) && text.length() > 0) ||
        (DataFlavor.javaFileListFlavor.equals(flavor) && !files.isEmpty()) ||
        (DataFlavors.URL_LIST.equals(flavor) && !urls.isEmpty());
  }
}
