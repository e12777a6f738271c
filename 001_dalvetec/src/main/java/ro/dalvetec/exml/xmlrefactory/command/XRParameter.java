package ro.dalvetec.exml.xmlrefactory.command;

import java.util.Objects;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.xerces.util.XMLChar;

import ro.dalvetec.i18n.Translator;

/**
 * A parameter of a refactoring operation that takes one value: its name, type, whether it may be
 * left empty, and the values it may take, as the operation descriptor gives them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XRParameter extends XRAbstractContainerParameter {

  /**
   * The identifier other parameters use to refer to this one, may be <code>null</code>.
   */
  @XmlID
  @XmlAttribute(name = "id", required = false)
  private String id;

  /**
   * The name under which the value reaches the operation script.
   */
  @XmlAttribute(name = "name", required = false)
  private String name;

  /**
   * The type of the value.
   */
  @XmlAttribute(name = "type", required = false)
  private XRParameterType type;

  /**
   * <code>true</code> if the parameter may be left without a value.
   */
  @XmlAttribute(name = "optional", required = false)
  private boolean optional;

  /**
   * The parameter whose value this one depends on.
   */
  @XmlIDREF
  @XmlAttribute(name = "dependsOn", required = false)
  private XRParameter dependsOn;

  /**
   * The values the parameter may take.
   */
  @XmlElement(name = "possibleValues", namespace = NS, required = false)
  private XRParameterPossibleValues possibleValues;

  /**
   * The element or attribute parameter holding this one, if any.
   */
  @XmlTransient
  private XRAbstractAttributeElementParameter containerParameter;

  /**
   * Constructor for the descriptor reader.
   */
  public XRParameter() {
  }

  /**
   * Constructor.
   *
   * @param name The name of the parameter.
   * @param label The label shown for it.
   * @param type The type of its value.
   * @param optional <code>true</code> if it may be left without a value.
   * @param possibleValues The values it may take, <code>null</code> for any value.
   */
  public XRParameter(String name, String label, XRParameterType type, boolean optional,
      XRParameterPossibleValues possibleValues) {
    this.name = name;
    setParameterLabel(label);
    this.type = type;
    this.optional = optional;
    this.possibleValues = possibleValues;
  }

  /**
   * @return The identifier other parameters use to refer to this one, may be <code>null</code>.
   */
  public String getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * @return The type given in the descriptor, else the one that suits the kind of parameter.
   */
  @Override
  public XRParameterType getType() {
    return type != null ? type : getDefaultType();
  }

  /**
   * @return The type of a parameter whose descriptor gives none.
   */
  protected XRParameterType getDefaultType() {
    return possibleValues != null && possibleValues.onlyPossibleValuesAllowed()
        ? XRParameterType.TEXT_CHOICE : XRParameterType.TEXT;
  }

  /**
   * Sets the type of the value.
   *
   * @param type The type.
   */
  void setType(XRParameterType type) {
    this.type = type;
  }

  /**
   * @return <code>true</code> if a type was given in the descriptor.
   */
  boolean hasType() {
    return type != null;
  }

  @Override
  public boolean isOptional() {
    return optional;
  }

  @Override
  public IXRParameter getDependsOnParameter() {
    return dependsOn;
  }

  /**
   * @return The values the parameter may take, <code>null</code> if the descriptor gives none.
   */
  public XRParameterPossibleValues getParameterPossibleValues() {
    return possibleValues;
  }

  /**
   * @return The {@link PossibleValue}s, <code>null</code> if the descriptor gives none.
   */
  @Override
  public Object[] getPossibleValues() {
    return possibleValues != null ? possibleValues.getPossibleValues() : null;
  }

  /**
   * @return The possible value marked as the default, <code>null</code> if none is.
   */
  @Override
  public Object getDefaultValue() {
    Object[] values = getPossibleValues();
    if (values != null) {
      for (Object value : values) {
        if (((PossibleValue) value).isDefaultValue()) {
          return value;
        }
      }
    }
    return null;
  }

  /**
   * @return The element or attribute parameter holding this one, <code>null</code> if none.
   */
  public XRAbstractAttributeElementParameter getContainerParameter() {
    return containerParameter;
  }

  /**
   * @param containerParameter The element or attribute parameter holding this one.
   */
  void setContainer(XRAbstractAttributeElementParameter containerParameter) {
    this.containerParameter = containerParameter;
  }

  @Override
  public void translate(Translator translator) {
    super.translate(translator);
    if (possibleValues != null) {
      possibleValues.translate(translator);
    }
  }

  /**
   * Checks that a value is given unless the parameter is optional, that it is one of the possible
   * values when only those are allowed, and that it suits the type.
   *
   * @see ro.dalvetec.exml.xmlrefactory.command.XRAbstractContainerParameter#validateValue(java.lang.String)
   */
  @Override
  public void validateValue(String value) throws XRValidationException {
    String shown = getLabel() != null ? getLabel() : name;
    if (value == null || value.isEmpty()) {
      if (!optional) {
        throw new XRValidationException("The \"" + shown + "\" parameter requires a value.");
      }
      return;
    }
    Object[] values = getPossibleValues();
    if (values != null && possibleValues.onlyPossibleValuesAllowed()) {
      boolean found = false;
      for (Object possible : values) {
        PossibleValue pv = (PossibleValue) possible;
        if (value.equals(pv.getName()) || value.equals(pv.getValue())) {
          found = true;
          break;
        }
      }
      if (!found) {
        throw new XRValidationException(
            "\"" + value + "\" is not one of the values allowed for the \"" + shown + "\" parameter.");
      }
      return;
    }
    XRParameterType kind = getType();
    if (kind == null) {
      return;
    }
    switch (kind) {
      case NC_NAME:
      case ELEMENT_NC_NAME:
      case ATTRIBUTE_NC_NAME:
        if (!PossibleValue.ANY.equals(value) && !XMLChar.isValidNCName(value)) {
          throw new XRValidationException(
              "\"" + value + "\" is not a valid name for the \"" + shown + "\" parameter.");
        }
        break;
      case BOOLEAN:
        if (!"true".equals(value) && !"false".equals(value)) {
          throw new XRValidationException(
              "The \"" + shown + "\" parameter takes \"true\" or \"false\", not \"" + value + "\".");
        }
        break;
      case REG_EXP_FIND:
        try {
          Pattern.compile(value);
        } catch (PatternSyntaxException e) {
          throw new XRValidationException(
              "The \"" + shown + "\" parameter is not a valid regular expression: " + e.getDescription());
        }
        break;
      default:
        break;
    }
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hash(id, name, type, optional);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    XRParameter other = (XRParameter) obj;
    return Objects.equals(id, other.id) && Objects.equals(name, other.name)
        && type == other.type && optional == other.optional;
  }
}
