/*
 * Holds the description and the parameters of a refactoring operation, filled by JAXB from XML.
 * Each child element name is mapped to a concrete class (section, plain, element, attribute,
 * attribute location, element location), so the array can mix these kinds in document order.
 * translate first asks each top-level parameter to translate itself, and sections pass the call on
 * to their children. It then translates the description. equals and hashCode both depend on the
 * description and the array contents, so the two stay consistent.
 */
package ro.dalvetec.exml.xmlrefactory.command;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.i18n.Translator;

/**
 * The collection of parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XRParametersCollection {

  /**
   * The description of the parameters collection.
   */
  @XmlElement(name = "description", namespace = "http://www.valtevik.com/ns/xmlRefactoring", required = true)
  private String parametersDescription;
  
  /**
   * Contains the parameters.
   */
  @XmlElements(value = {
      @XmlElement(name = "section", namespace = "http://www.valtevik.com/ns/xmlRefactoring", 
          required = false, type = XRSection.class),
      @XmlElement(name = "parameter", namespace = "http://www.valtevik.com/ns/xmlRefactoring", 
          required = true, type = XRParameter.class),
      @XmlElement(name = "elementParameter", namespace = "http://www.valtevik.com/ns/xmlRefactoring", 
          required = true, type = XRElementParameter.class),
      @XmlElement(name = "attributeParameter", namespace = "http://www.valtevik.com/ns/xmlRefactoring", 
          required = true, type = XRAttributeParameter.class),
      @XmlElement(name = "attributeLocation", namespace = "http://www.valtevik.com/ns/xmlRefactoring", 
          required = true, type = XRAttributeLocationParameter.class),
      @XmlElement(name = "elementLocation", namespace = "http://www.valtevik.com/ns/xmlRefactoring", 
          required = true, type = XRElementLocationParameter.class)
      })
  private IXRParameter[] parameters;

  /**
   * @return The parameter collection.
   */
  public IXRParameter[] getParameters() {
    // Returns the internal array itself, so changes a caller makes to its elements are seen by
    // this collection.
    return parameters;
  }

  /**
   * @param parameters The parameters that we want to set.
   */
  public void setParameters(IXRParameter[] parameters) {
    // The array is kept by reference; later edits through the caller's array affect this
    // collection.
    this.parameters = parameters;
  }

  /**
   * @return The description of the parameters.
   */
  public String getParametersDescription() {
    // Before translate is called this can still hold ${i18n(...)} placeholders.
    return parametersDescription;
  }

  /**
   * Translate parameter collection.
   * 
   * @param translator The translator.
   */
  public void translate(Translator translator) {
    // Null and empty arrays are skipped, but a null entry inside the array would throw
    // NullPointerException.
    if (this.parameters != null && this.parameters.length > 0) {
      for (IXRParameter parameter : this.parameters) {
        // A section parameter translates its own children in turn, so nested parameters are
        // reached through this one call.
        parameter.translate(translator);
      }
    }
    
    // TranslationUtil.translate returns the text unchanged unless it contains ${i18n(, and a null
    // description stays null.
    parametersDescription = TranslationUtil.translate(translator, parametersDescription);
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Arrays.hashCode gives 0 for a null array and combines the hash of each element in order,
    // matching the element-by-element check in equals.
    result = prime * result + Arrays.hashCode(parameters);
    result = prime * result + ((parametersDescription == null) ? 0 : parametersDescription.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    // Arrays.equals compares the parameters position by position, so two collections holding the
    // same parameters in a different order are not equal.
    return this == obj  
        || obj instanceof XRParametersCollection 
            && Equaler.verifyEquals(parametersDescription, ((XRParametersCollection) obj).parametersDescription)
            && Arrays.equals(parameters, ((XRParametersCollection) obj).parameters);
  }
  
}
