package ro.dalvetec.ui.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.ui.transfer.DataFlavors;

/**
 * The locations dragged from a view are read back by the components they are dropped on, in
 * every flavor they are given in.
 */
public class UrlTransferSupportTest {

  /**
   * The URL list, the URI list and the plain text give back the same locations.
   *
   * @throws Exception When a location cannot be made.
   */
  @Test
  public void locationsSurviveTheTransfer() throws Exception {
    List<URL> urls = Arrays.asList(new URL("file:/tmp/a.xml"), new URL("http://host/b.xsl"));
    UrlTransferSupport.TransferData data = UrlTransferSupport.createTransferData(urls);
    Transferable t = new UrlTransferable(data.getFlavors(), data.getData());
    assertEquals(urls, UrlTransferHandler.getUrls(t));
    assertTrue(t.isDataFlavorSupported(DataFlavor.stringFlavor));
    String uriList = (String) t.getTransferData(DataFlavors.URI_LIST_FLAVOR);
    Transferable onlyUriList = new UrlTransferable(
        new DataFlavor[] {DataFlavors.URI_LIST_FLAVOR}, new Object[] {"# comment\r\n" + uriList});
    assertEquals(urls, UrlTransferHandler.getUrls(onlyUriList));
  }
}
