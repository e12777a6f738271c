package ro.dalvetec.ecss.dom.builder;

import org.xml.sax.XMLReader;

/**
 * An interface that can be used to configure an XML reader.
 *
 */
public interface XmlReaderConfigurer {

  /**
   * Configure the XML reader.
   * @param reader The reader to be configured.
   */
  void configure(XMLReader reader);
}
