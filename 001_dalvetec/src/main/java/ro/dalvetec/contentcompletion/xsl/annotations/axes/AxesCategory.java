package ro.dalvetec.contentcompletion.xsl.annotations.axes;

import javax.xml.bind.annotation.XmlEnumValue;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Axes category enum.
 * 
 */
@SkipObfuscate
public enum AxesCategory {
  /**
   * Generic XSD Assertion axis.
   */
  @XmlEnumValue("xsd-assert")
  XSD_ASSERT,
  /**
   * XSD Conditional Type Assignment axis.
   */
  @XmlEnumValue("xsd-alternative")
  XSD_ALTERNATIVE,
  /**
   * XSLT Template match Axis.
   */
  @XmlEnumValue("xsl-match")
  XSL_MATCH,
  /**
   * All axis category.
   */
  ALL;

}
