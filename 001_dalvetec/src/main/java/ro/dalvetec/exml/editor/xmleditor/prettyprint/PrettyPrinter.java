package ro.dalvetec.exml.editor.xmleditor.prettyprint;

import java.io.BufferedWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The pretty printer.
 */
public interface PrettyPrinter {

  /**
   * Formats.
   */
  public static String format(StringReader stringReader, Object object, Object object2, boolean flag, boolean flag2, Object object3, String text) {
    return null;
  }

  /**
   * Formats.
   */
  public static String format(StringReader stringReader, String text, boolean flag, int value, int value2, boolean flag2, boolean flag3, boolean flag4, String[] strings, Object object, Object object2, Object object3, Object object4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, String text2) {
    return null;
  }

  /**
   * Formats.
   */
  public static String format(StringReader stringReader, String text) {
    return null;
  }

  /**
   * Formats.
   */
  public static String format(Document document, String text, boolean flag, int value, int value2) {
    return null;
  }

  /**
   * Formats.
   */
  public static String format(String text) {
    return null;
  }

  /**
   * Formats the document.
   */
  public static String formatDocument(Reader reader, String text) {
    return null;
  }

  /**
   * Normalizes.
   */
  public static String normalize(String text) {
    return null;
  }

  /**
   * Pretties the print.
   */
  public static String prettyPrint(StringReader stringReader, String text) {
    return null;
  }

  /**
   * Pretties the print.
   */
  public static String prettyPrint(Reader reader, String systemID) {
    return null;
  }

  /**
   * Pretties the print element.
   */
  public static void prettyPrintElement(Element element, StringWriter strWriter) {
  }

  /**
   * Prints.
   */
  public static void print(BufferedWriter outf, Element documentElement, String prolog, boolean flag) {
  }

  /**
   * Prints.
   */
  public static void print(Element element, StringWriter sw) {
  }

  /**
   * Serializes the node.
   */
  public static void serializeNode(StringWriter strWriter, Node n, String text, boolean flag) {
  }
}
