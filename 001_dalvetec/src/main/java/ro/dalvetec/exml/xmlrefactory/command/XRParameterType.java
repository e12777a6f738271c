package ro.dalvetec.exml.xmlrefactory.command;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * The type of a parameter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
@XmlEnum(value = String.class)
public enum XRParameterType {
  /**
   * Parameter is a text.
   */
  TEXT,
  /**
   * Parameter represents a namespace.
   */
  NAMESPACE,
  /**
   * This parameter is a well-formed XML fragment.
   */
  XML_FRAGMENT,
  /**
   * The parameter value is an XPath expression. 
   */
  XPATH,
  /**
   * This parameter represents a regular expression.
   */
  REG_EXP_FIND,
  /**
   * This parameter represents a regular expression replace string.
   */
  REG_EXP_REPLACE,
  
  /**
   * The parameter must be an XML name.
   */
  NC_NAME,
  
  /**
   * The parameter must be an XML attribute name.
   */
  ATTRIBUTE_NC_NAME,
  
  /**
   * The parameter must be an XML element name.
   */
  ELEMENT_NC_NAME,

  /**
   * The parameter is a boolean.
   */
  BOOLEAN,

  /**
   * This defines a parameter which accepts just certain compute-able values.
   */
  TEXT_CHOICE,

  /**
   * This parameter is an element location.
   */
  ELEMENT_LOCATION,

  /**
   * This parameter is an attribute location.
   */
  ATTRIBUTE_LOCATION;
}
