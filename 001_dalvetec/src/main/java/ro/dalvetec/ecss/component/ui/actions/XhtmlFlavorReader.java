package ro.dalvetec.ecss.component.ui.actions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;

/**
 * Reads the XHTML or HTML content of a transfer (the clipboard, a drop): the flavors whose MIME
 * type is <code>application/xhtml+xml</code> or <code>text/html</code>.
 */
public class XhtmlFlavorReader {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(XhtmlFlavorReader.class.getName());

  /**
   * No instances.
   */
  private XhtmlFlavorReader() {
  }

  /**
   * @param transferable A transfer.
   * @return A reader of its XHTML content, <code>null</code> when it has none.
   */
  public static Reader getXhtmlReader(Transferable transferable) {
    if (transferable == null) {
      return null;
    }
    for (DataFlavor flavor : transferable.getTransferDataFlavors()) {
      if (isXhtmlFlavor(flavor)) {
        try {
          Object data = transferable.getTransferData(flavor);
          if (data instanceof String) {
            return new StringReader((String) data);
          } else if (data instanceof Reader) {
            return (Reader) data;
          } else if (data instanceof InputStream) {
            String charset = flavor.getParameter("charset");
            return new InputStreamReader((InputStream) data,
                charset != null ? java.nio.charset.Charset.forName(charset) : StandardCharsets.UTF_8);
          }
        } catch (UnsupportedFlavorException | IOException | RuntimeException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
    return null;
  }

  /**
   * @param flavor A data flavor.
   * @return <code>true</code> if it holds XHTML or HTML.
   */
  public static boolean isXhtmlFlavor(DataFlavor flavor) {
    if (flavor == null) {
      return false;
    }
    String mimeType = flavor.getPrimaryType() + "/" + flavor.getSubType();
    return "application/xhtml+xml".equals(mimeType) || "text/html".equals(mimeType);
  }

  /**
   * @param transferable A transfer.
   * @return Its XHTML content, <code>null</code> when it has none.
   */
  public static String readXhtml(Transferable transferable) {
    Reader reader = getXhtmlReader(transferable);
    if (reader == null) {
      return null;
    }
    try (Reader in = reader) {
      return IOUtil.read(in).toString();
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }
}
