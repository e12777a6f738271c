package ro.dalvetec.contentcompletion.xsl.annotations.optionsmap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A value an option of a function's options map takes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate
public class Value {

  /** The value. */
  @XmlElement(namespace = "", name = "name")
  private String name;

  /** The description. */
  @XmlElement(namespace = "", name = "description")
  private String description;

  /** @return The value. */
  public String getName() {
    return name;
  }

  /** @return The description. */
  public String getDescription() {
    return description;
  }
}
