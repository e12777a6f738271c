package ro.dalvetec.contentcompletion.external.ant.doc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Documentation for an attribute of an Ant element, read from an element descriptor file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DocAttribute {

  /** The attribute name. */
  @XmlAttribute(name = "nm", namespace = "")
  private String name;

  /** A short description of the attribute. */
  @XmlElement(name = "dsc", namespace = "")
  private String description;

  /** @return The attribute name. */
  public String getName() {
    return name;
  }

  /** @return A short description of the attribute. */
  public String getDescription() {
    return description;
  }
}
