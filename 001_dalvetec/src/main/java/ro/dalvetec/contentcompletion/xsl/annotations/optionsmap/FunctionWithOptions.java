package ro.dalvetec.contentcompletion.xsl.annotations.optionsmap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Function with options model
 * */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate
public class FunctionWithOptions {

  /**
   * JAXB fills these fields through field access. Each one stays null when its child element is
   * missing.
   */
  @XmlElement(namespace = "", name = "name")
  private String name;

  @XmlElement(namespace = "", name = "namespace")
  private String namespace;

  /**
   * Bound from the options-map child element. Null when that element is absent.
   */
  @XmlElement(namespace = "", name = "options-map")
  private OptionsMap optionsMap;

  @XmlElement(namespace = "", name = "description")
  private String description;

  /**
   * @return The name of the function for which this model describes 
   *         the {@link #optionsMap options map}.
   */
  public String getName() {
    // Together with the namespace, this identifies the function that the options map applies to.
    return name;
  }

  /**
   * @return The namespace of the function for which this model describes 
   *         the {@link #optionsMap options map}.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * @return The options model for this function and other structured metadata.
   */
  public OptionsMap getOptionsMap() {
    return optionsMap;
  }

  /**
   * @return Information about the function or the source of the structured metadata characterizing this function.
   */
  public String getDescription() {
    return description;
  }

}
