package ro.dalvetec.contentcompletion.xsl.annotations.optionsmap;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Model that contains the {@link Value values} of an {@link Option}.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate
public class Values {

  @XmlElement(namespace = "", name = "value")
  private List<Value> values;

  /**
   * @return The list of values of an {@link Option}
   */
  public List<Value> getValues() {
    // Null rather than an empty list when there are no value elements.
    return values;
  }

}
