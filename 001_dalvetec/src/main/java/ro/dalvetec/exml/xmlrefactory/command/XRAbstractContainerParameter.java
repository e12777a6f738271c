package ro.dalvetec.exml.xmlrefactory.command;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import ro.dalvetec.i18n.Translator;

/**
 * Base of the parameters of a refactoring operation descriptor, the ones holding a value and the
 * sections grouping other parameters. It keeps the label and the description read from the
 * descriptor and gives the defaults of a parameter that takes any value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class XRAbstractContainerParameter implements IXRParameter<Object> {

  /**
   * The namespace of the refactoring operation descriptors.
   */
  public static final String NS = "http://www.valtevik.com/ns/xmlRefactoring";

  /**
   * The label shown for the parameter.
   */
  @XmlAttribute(name = "label", required = false)
  private String label;

  /**
   * The description of the parameter.
   */
  @XmlElement(name = "description", namespace = NS, required = false)
  private String description;

  /**
   * The provider of the values proposed beside the possible values.
   */
  @XmlTransient
  private AdditionalValuesProvider additionalValuesProvider;

  /**
   * @return The parameters held by this one, <code>null</code> for a parameter that holds a value.
   */
  public IXRParameter[] getParameters() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.xmlrefactory.command.IXRParameter#getLabel()
   */
  @Override
  public String getLabel() {
    return label;
  }

  /**
   * Sets the label shown for the parameter.
   *
   * @param label The label.
   */
  protected void setParameterLabel(String label) {
    this.label = label;
  }

  /**
   * @return The description of the parameter, may be <code>null</code>.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Translates the label and the description.
   *
   * @see ro.dalvetec.exml.xmlrefactory.command.IXRParameter#translate(ro.dalvetec.i18n.Translator)
   */
  @Override
  public void translate(Translator translator) {
    label = TranslationUtil.translate(translator, label);
    description = TranslationUtil.translate(translator, description);
  }

  /**
   * @see ro.dalvetec.exml.xmlrefactory.command.IXRParameter#getType()
   */
  @Override
  public XRParameterType getType() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.xmlrefactory.command.IXRParameter#getName()
   */
  @Override
  public String getName() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.xmlrefactory.command.IXRParameter#getPossibleValues()
   */
  @Override
  public Object[] getPossibleValues() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.xmlrefactory.command.IXRParameter#getDefaultValue()
   */
  @Override
  public Object getDefaultValue() {
    return null;
  }

  /**
   * @return <code>true</code> if the parameter may be left without a value.
   */
  public boolean isOptional() {
    return false;
  }

  /**
   * @return The parameter whose value this one depends on, <code>null</code> if none.
   */
  public IXRParameter getDependsOnParameter() {
    return null;
  }

  /**
   * Checks a value given for the parameter.
   *
   * @param parameterValue The value.
   * @throws XRValidationException If the value does not suit the parameter.
   */
  public void validateValue(String parameterValue) throws XRValidationException {
    // Any value suits by default.
  }

  /**
   * @param provider The provider of the values proposed beside the possible values.
   */
  public void setAdditionalValuesProvider(AdditionalValuesProvider provider) {
    this.additionalValuesProvider = provider;
  }

  /**
   * @return The provider of the values proposed beside the possible values, may be
   * <code>null</code>.
   */
  public AdditionalValuesProvider getAdditionalValuesProvider() {
    return additionalValuesProvider;
  }

  @Override
  public int hashCode() {
    return Objects.hash(getClass(), label, description);
  }

  @Override
  public boolean equals(Object obj) {
    return this == obj
        || obj != null && obj.getClass() == getClass()
            && Objects.equals(label, ((XRAbstractContainerParameter) obj).label)
            && Objects.equals(description, ((XRAbstractContainerParameter) obj).description);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + (getName() != null ? getName() : label) + "]";
  }
}
