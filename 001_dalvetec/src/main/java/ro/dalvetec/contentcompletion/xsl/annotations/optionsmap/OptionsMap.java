package ro.dalvetec.contentcompletion.xsl.annotations.optionsmap;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Models the options map of a function and other structured metadata.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate
public class OptionsMap {

  @XmlElement(namespace = "", name = "option")
  private List<Option> options;

  /**
   * @return Provide a list of options that can be specified as a parameter in the options map. 
   *         This can also model other structured metadata.
   */
  public List<Option> getOptions() {
    // The field has no default, so this is null, not empty, when the options-map element has no
    // option children.
    return options;
  }

}
