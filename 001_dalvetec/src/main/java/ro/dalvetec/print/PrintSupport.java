package ro.dalvetec.print;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.print.PrinterException;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the printers of the diagrams: prints areas and texts.
 */
public abstract class PrintSupport implements DiagramPrinter {

  /** Logger. */
  private static final Logger LOGGER = LoggerFactory.getLogger(PrintSupport.class);

  /**
   * @return <code>true</code> if there is a screen and at least one printer.
   */
  public static boolean canPrint() {
    if (GraphicsEnvironment.isHeadless()) {
      return false;
    }
    try {
      if (PrintServiceLookup.lookupDefaultPrintService() != null) {
        return true;
      }
      PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
      return services != null && services.length > 0;
    } catch (RuntimeException e) {
      LOGGER.debug("Cannot look the printers up: " + e, e);
      return false;
    }
  }

  /**
   * Prints a text, asking the user for the printer.
   *
   * @param text The text.
   * @param isXPath <code>true</code> if the text is an XPath expression (then it is titled so).
   */
  public void print(String text, boolean isXPath) {
    if (text == null || !canPrint()) {
      return;
    }
    JTextArea area = new JTextArea(text);
    area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
    area.setLineWrap(true);
    area.setWrapStyleWord(false);
    try {
      area.print(null, null, true, null, null, true);
    } catch (PrinterException e) {
      LOGGER.warn("Cannot print" + (isXPath ? " the XPath expression" : "") + ": " + e.getMessage(), e);
    }
  }
}
