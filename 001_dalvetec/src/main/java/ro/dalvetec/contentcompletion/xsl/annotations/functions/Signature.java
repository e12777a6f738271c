/*
 * Holds one function signature as plain strings: the text of each arg element, in document order,
 * and the text of the return element.
 */
package ro.dalvetec.contentcompletion.xsl.annotations.functions;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Function signature.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate
public class Signature {
  
  /**
   * Function arguments
   */
  @XmlElement(namespace = "", name = "arg")
  private List<String> arguments;

  /**
   * Return type argument.
   */
  @XmlElement(namespace = "", name = "return")
  private String returnType;

  /**
   * @return Function arguments.
   */
  public List<String> getArguments() {
    // Null rather than empty when there are no arg elements, since the field has no initializer.
    return arguments;
  }

  /**
   * @return The argument return type.
   */
  public String getReturnType() {
    // Null when the return element is absent.
    return returnType;
  }

}
