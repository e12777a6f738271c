package ro.dalvetec.contentcompletion.xsl.annotations.functions;

import javax.xml.bind.annotation.XmlEnumValue;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Enumerator which contains all categories of functions.
 * */
@SkipObfuscate
public enum FunctionsCategory {
  
  /**
   * The category provides XSLT 1.0 functions.
   */
  @XmlEnumValue(value = "xsl-10") 
  XSL_10,
  /**
   * The category provides XSLT 2.0 functions.
   */
  @XmlEnumValue(value = "xsl-20") 
  XSL_20, 
  /**
   * The category provides XSLT 3.0 functions.
   */
  @XmlEnumValue(value = "xsl-30") 
  XSL_30, 
  /**
   * The category provides XPath 1.0 functions.
   */
  @XmlEnumValue(value = "xpath-10") 
  XPATH_10,
  /**
   * The category provides XPath 2.0 functions.
   */
  @XmlEnumValue(value = "xpath-20") 
  XPATH_20,
  /**
   * The category provides XPath 3.0 functions.
   */
  @XmlEnumValue(value = "xpath-30") 
  XPATH_30,
  /**
   * The category provides XPath 3.0 array functions.
   */
  @XmlEnumValue(value = "xpath-30-array") 
  XPATH_30_ARRAY,
  /**
   * The category provides XPath 3.0 map functions.
   */
  @XmlEnumValue(value = "xpath-30-map") 
  XPATH_30_MAP,
  /**
   * The category provides XPath 3.0 math functions.
   */
  @XmlEnumValue(value = "xpath-30-math") 
  XPATH_30_MATH,
  /**
   * The category provides XPath 4.0 functions.
   */
  @XmlEnumValue(value = "xpath-40") 
  XPATH_40,
  /**
   * The category provides XPath 4.0 array functions.
   */
  @XmlEnumValue(value = "xpath-40-array") 
  XPATH_40_ARRAY,
  /**
   * The category provides XPath 4.0 map functions.
   */
  @XmlEnumValue(value = "xpath-40-map") 
  XPATH_40_MAP,
  
  /**
   * XPath constructors.
   */
  @XmlEnumValue(value = "xpath-constructors") 
  XPATH_CONSTRUCTORS,
  /**
   * Specific category that will be used to load the functions related to node selectors.
   */
  @XmlEnumValue(value = "node-selectors") 
  NODE_SELECTORS,
  /**
   * The category provides Saxon specific functions.
   */
  @XmlEnumValue(value = "saxon") 
  SAXON,
  /**
   * The category provides functions specific to Saxon Schema-aware 
   */
  @XmlEnumValue(value = "saxon-sa") 
  SAXON_SA,
  /**
   * The category provides functions specific to Saxon CE 
   */
  @XmlEnumValue(value = "saxon-ce") 
  SAXON_CE,
  /**
   * The category provides XPath extension functions.
   */
  @XmlEnumValue(value = "oxygen-xpath") 
  OXYGEN_XPATH,
  /**
   * The category provides XSLT extension functions.
   */
  @XmlEnumValue(value = "oxygen-xslt") 
  OXYGEN_XSLT


}
