package ro.dalvetec.ecss.css.csstopdf.facade;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;

/**
 * Provides access to the most basic XML pretty print functionality.
 * 
 * Root element of the document is fo:root so it assumes the XSL:FO namespace
 * to support some basic XSL:FO specific cases.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public final class PrettyPrinterFacade {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(PrettyPrinterFacade.class.getName());
  /**
   * A pattern used to strip carriage returns.
   */
  private static final Pattern carriageReturnPattern = Pattern.compile("\r");
  
  /**
   * Private constructor. This class provides static methods.
   */
  private PrettyPrinterFacade() {
    // This is to be hidden.
    throw new UnsupportedOperationException(
    "Instantiation of this utility class is not allowed!");
  }

  /**
   * Tell the pretty printed to keep inline elements intact except pretty
   * printed indent below block elements and leading whitespaces in them.
   *
   * @param xml XML to be pretty printed.
   *
   * @return XML pretty printed.
   */
  public static String prettyPrint(String xml) {
    // The public String variant always asks the printer to strip carriage returns.
    return prettyPrintStripCarriageReturns(xml, true);
  }
  
  /**
   * Indent size 2 | 100 Column position | keep intact inline elements | register new line whitespace nodes.
   * 
   * @param xml - XSL, XML or a string representing inline pretty printed XML elements.
   * @param stripCarriageReturn - flag passed to the pretty printer.
   * @return XML pretty printed except inline elements, without carriage returns.
   */
  private static String prettyPrintStripCarriageReturns(String xml, boolean stripCarriageReturn) {
    // If formatting fails, the input is returned unchanged after the error is logged.
    String result = xml;
    try {
      // The fo prefix matches only when the document binds it to the XSL-FO namespace. Blocks and
      // inlines with white-space='pre' are left as they are, because their whitespace is content.
      String [] elementsToKeepIntact = {
          "//fo:inline[@white-space='pre']",
          "//fo:block[@white-space='pre']"
      };
      // Per the method doc, indent is 2 and line width is 100, with "\n" as the line separator.
      // Carriage returns are removed again afterwards whatever the flag, so output lines end with
      // "\n" only.
      String readerString = PrettyPrinter.format(
          new StringReader(xml), "",
          false,
          2,
          100,
          false, 
          true,
          false,
          elementsToKeepIntact,
          null, null, null, null,
          stripCarriageReturn,
          false,
          false, false, false, true, "\n");
      // Remove the carriage returns from the result.
      readerString = carriageReturnPattern.matcher(readerString).replaceAll("");
      result = readerString;
    } catch (PrettyPrintException2 ex) {
      logger.error(ex.getMessage(), ex);
    }
    return result;
  }

  /**
   * Tell the pretty printed to keep inline elements intact except pretty
   * printed indent below block elements and leading whitespaces in them.
   *
   * @param reader XML to be pretty printed, starting with prolog, DOCTYPE, comments/PIs before root element.
   * @param baseURL     Base URL.
   *
   * @return XML pretty printed.
   * @throws IOException In case an IO error occurs while deciding what content to pretty print.
   */
  public static String prettyPrint(Reader reader, String baseURL) throws IOException {
    try {
      return PrettyPrinter.formatDocument(
          reader,
          baseURL);
    } catch (PrettyPrintException2 ex) {
      // Unlike the String variant, failures here are rethrown as IOException rather than falling
      // back to the input.
      throw new IOException(ex);
    }
  }

}
