package ro.dalvetec.contentcompletion.xsl.annotations.axes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * An XPath axis: its name, description and the contexts it is proposed in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate
public class Axis {

  /** The axis name. */
  @XmlElement(namespace = "", name = "name")
  private String name;

  /** The description. */
  @XmlElement(namespace = "", name = "description")
  private String description;

  /** The contexts it is proposed in; none for everywhere. */
  @XmlElement(namespace = "", name = "category")
  private AxesCategory[] categories;

  /** @return The axis name. */
  public String getName() {
    return name;
  }

  /** @return The description. */
  public String getDescription() {
    return description;
  }

  /** @return The contexts it is proposed in, or <code>null</code>. */
  public AxesCategory[] getCategories() {
    return categories;
  }
}
