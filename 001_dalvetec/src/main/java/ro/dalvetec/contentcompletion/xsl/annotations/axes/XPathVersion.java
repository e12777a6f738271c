package ro.dalvetec.contentcompletion.xsl.annotations.axes;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Enumerator for XPath version.
 */
@SkipObfuscate
public enum XPathVersion {
  
  /**
   * The axes available starting with XPath version 1.0.
   */
  XPATH_10,
  
  /**
   * The axes available starting with XPath version 2.0.
   */
  XPATH_20,
  
  /**
   * The axes available starting with XPath version 3.0.
   */
  XPATH_30,
  
  /**
   * The axes available starting with XPath version 4.0.
   */
  XPATH_40,

}
