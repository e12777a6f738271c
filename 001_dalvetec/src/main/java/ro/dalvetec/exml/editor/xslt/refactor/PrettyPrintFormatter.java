package ro.dalvetec.exml.editor.xslt.refactor;

import java.io.IOException;

import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;

/**
 * Formats XML text.
 */
public interface PrettyPrintFormatter {
  
  /**
   * This method formats a string representation of
   * an XML document.
   * 
   * @param xmlText The XML text to format.
   * @return The reformatted text.
   * @throws IOException
   * @throws PrettyPrintException2
   */
  public String format(String xmlText) throws IOException, PrettyPrintException2;
}
