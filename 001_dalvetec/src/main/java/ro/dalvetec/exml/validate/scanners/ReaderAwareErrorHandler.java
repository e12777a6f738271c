package ro.dalvetec.exml.validate.scanners;

import org.xml.sax.XMLReader;

/**
 * The reader aware error handler.
 */
public interface ReaderAwareErrorHandler {
  /**
   * Set xmlreader.
   * @param xr The xr.
   */
  void setXMLReader(XMLReader xr);
}
