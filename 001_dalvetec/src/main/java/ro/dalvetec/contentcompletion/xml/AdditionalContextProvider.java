package ro.dalvetec.contentcompletion.xml;

import javax.xml.transform.sax.SAXSource;

/**
 * Gives a completion context what it needs beyond its elements: the document as a source, its
 * name and the default value of an attribute.
 */
public interface AdditionalContextProvider {

  /** @return The edited document as a SAX source. */
  SAXSource getSAXSource();

  /** @return The system ID of the edited document. */
  String getSourceName();

  /**
   * @param context The attribute values context.
   * @return The default value of the attribute, or <code>null</code>.
   */
  String getDefaultValue(WhatPossibleValuesHasAttributeContext context);

  /** @return A description of the place completion was asked at, such as its XPath. */
  String getDescription();
}
