package ro.dalvetec.contentcompletion.xsl.annotations.optionsmap;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Represents a collection of {@link FunctionWithOptions functions}.
 * */
@XmlRootElement(namespace = "", name = "functions")
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate
public class FunctionsWithOptionsCollection {

  /**
   * The root element name is the same as in FunctionsCollection, so the class used to unmarshal a
   * file decides which model it becomes. Only options-map binds to a category.
   */
  @XmlAttribute(namespace = "", name = "category")
  private OptionsMapCategory category;

  @XmlElement(namespace = "", name = "function")
  private List<FunctionWithOptions> functions;

  /**
   * @return The category of the included functions.
   */
  public OptionsMapCategory getCategory() {
    return category;
  }

  /**
   * @return List of {@link FunctionWithOptions functions} together with metadata about the options they accept
   *         or the behavior they trigger.
   */
  public List<FunctionWithOptions> getFunctions() {
    // Null, not empty, when there are no function elements.
    return functions;
  }

}
