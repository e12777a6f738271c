package ro.dalvetec.contentcompletion.xsl.annotations.functions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Represents a function.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate
public class Function {

  /**
   * JAXB fills every field directly through field access, and there are no setters. A field stays
   * null when its child element is absent.
   */
  @XmlElement(namespace = "", name = "name")
  private String name;

  @XmlElement(namespace = "", name = "namespace")
  private String namespace;

  @XmlElement(namespace = "", name = "signature")
  private Signature signature;

  @XmlElement(namespace = "", name = "description")
  private String description;

  /**
   * @return The name of the function.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The namespace of the function.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * @return The signature of the function.
   */
  public Signature getSignature() {
    // Null when the function element has no signature child.
    return signature;
  }

  /**
   * @return Information about the function.
   */
  public String getDescription() {
    return description;
  }

}
