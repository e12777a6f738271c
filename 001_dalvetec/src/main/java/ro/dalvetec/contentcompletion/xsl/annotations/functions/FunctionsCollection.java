/*
 * JAXB binds an unqualified functions root element here: the category attribute is matched against
 * the XmlEnumValue strings of FunctionsCategory, and each function child becomes a Function.
 */
package ro.dalvetec.contentcompletion.xsl.annotations.functions;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Represents a collection of functions.
 * 
 */
@XmlRootElement(namespace = "", name = "functions")
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate
public class FunctionsCollection {

  /**
   * Stays null when the attribute is absent; a value such as xpath-30 maps to XPATH_30.
   */
  @XmlAttribute(namespace = "", name = "category")
  private FunctionsCategory category;

  @XmlElement(namespace = "", name = "function")
  private List<Function> functions;

  /**
   * @return The functions category.
   */
  public FunctionsCategory getCategory() {
    return category;
  }

  /**
   * @return The functions.
   */
  public List<Function> getFunctions() {
    // The field has no initializer, so this may be null rather than an empty list when there are
    // no function children.
    return functions;
  }

}
