package ro.dalvetec.ecss.dom.builder;

import org.apache.xerces.xni.XMLAttributes;

/**
 * Provides the {@link XMLAttributes} of the parser used to build the model.
 *
 */
public interface XmlAttributesProvider {

  /**
   * @return The attributes, or <code>null</code> if they are not available.
   */
  XMLAttributes getAttributes();
}
