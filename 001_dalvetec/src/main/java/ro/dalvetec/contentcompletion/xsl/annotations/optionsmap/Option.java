package ro.dalvetec.contentcompletion.xsl.annotations.optionsmap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * An option (key) of the options map a function takes: its name, description and values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate
public class Option {

  /** The key. */
  @XmlElement(namespace = "", name = "name")
  private String name;

  /** The description. */
  @XmlElement(namespace = "", name = "description")
  private String description;

  /** The values it takes, or <code>null</code>. */
  @XmlElement(namespace = "", name = "values")
  private Values values;

  /** @return The key. */
  public String getName() {
    return name;
  }

  /** @return The description. */
  public String getDescription() {
    return description;
  }

  /** @return The values it takes, or <code>null</code>. */
  public Values getValues() {
    return values;
  }
}
