/*
 * A labelled group of parameters shown as one section, filled by JAXB from XML. Its child element
 * list has no section entry, so sections cannot nest through XML. translate first translates the
 * label and then asks each child to translate itself. The value-related methods are fixed: a
 * section is never optional, depends on no parameter, accepts any value and ignores any values
 * provider. Equality extends the inherited comparison with the child array.
 */
package ro.dalvetec.exml.xmlrefactory.command;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.i18n.Translator;

/**
 * Represents a section of parameters containing other parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XRSection extends XRAbstractContainerParameter {
  
  
  /**
   * Contains the parameters.
   */
  @XmlElements(value = {
      @XmlElement(name = "parameter", namespace = "http://www.valtevik.com/ns/xmlRefactoring", 
          required = true, type = XRParameter.class), 
      @XmlElement(name = "attributeParameter", namespace = "http://www.valtevik.com/ns/xmlRefactoring", 
          required = true, type = XRAttributeParameter.class), 
      @XmlElement(name = "elementParameter", namespace = "http://www.valtevik.com/ns/xmlRefactoring", 
          required = true, type = XRElementParameter.class),
      @XmlElement(name = "attributeLocation", namespace = "http://www.valtevik.com/ns/xmlRefactoring", 
          required = true, type = XRAttributeLocationParameter.class),
      @XmlElement(name = "elementLocation", namespace = "http://www.valtevik.com/ns/xmlRefactoring", 
          required = true, type = XRElementLocationParameter.class)
  })
  private IXRParameter[] parameters;

  /**
   * Default constructor.
   */
  public XRSection() {
  }
  
  /**
   * Constructs a parameter section.
   *  
   * @param sectionLabel The section label.
   * @param parameters The parameters in this section.
   */
  public XRSection(String sectionLabel, IXRParameter[] parameters) {
    // The label goes through the inherited setter; translate later reads it back through getLabel
    // and replaces it.
    setParameterLabel(sectionLabel);
    // Kept by reference; the array is not copied.
    this.parameters = parameters;
  }

  /**
   * @return the parameters
   */
  @Override
  public IXRParameter[] getParameters() {
    return parameters;
  }

  /**
   * Translate parameter collection.
   * 
   * @param translator The translator.
   */
  @Override
  public void translate(Translator translator) {
    //Translate section name
    setParameterLabel(TranslationUtil.translate(translator, getLabel()));
    //And translate parameters
    if (this.parameters != null) {
      // A null array is skipped, but a null entry inside it would throw NullPointerException.
      for (IXRParameter parameter : this.parameters) {
        parameter.translate(translator);
      }
    }
  }
  
  @Override
  public boolean isOptional() {
    // Fixed false regardless of the children's own optional flags.
    return false;
  }

  @Override
  public IXRParameter getDependsOnParameter() {
    return null;
  }

  /**
   * Every string, including null, passes without exception.
   */
  @Override
  public void validateValue(String parameterValue) throws XRValidationException {
    // no-op
  }

  /**
   * The provider is discarded, so getAdditionalValuesProvider returns null even after this call.
   */
  @Override
  public void setAdditionalValuesProvider(AdditionalValuesProvider provider) {
    // no-op
  }

  @Override
  public AdditionalValuesProvider getAdditionalValuesProvider() {
    return null;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    // Starts from the inherited hash and mixes in the children with the usual factor 31, matching
    // equals, which requires both super.equals and Arrays.equals.
    int result = super.hashCode();
    result = prime * result + Arrays.hashCode(parameters);
    
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    // Children are compared position by position, so the same parameters in another order make the
    // sections unequal.
    return this == obj 
        || obj instanceof XRSection
            && super.equals(obj)
            && Arrays.equals(parameters, ((XRSection) obj).parameters);
  }
}
