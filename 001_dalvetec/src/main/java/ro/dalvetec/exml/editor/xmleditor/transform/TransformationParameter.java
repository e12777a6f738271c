package ro.dalvetec.exml.editor.xmleditor.transform;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * A parameter given to an XSLT or XQuery transformation: its name (possibly in a namespace), its
 * value, and whether the value is an XPath expression, whether the stylesheet declares it and
 * whether it is static.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class TransformationParameter implements PersistentObject {

  /**
   * The name of the parameter.
   */
  private ParamDescriptor paramDescription;

  /**
   * The value, may hold editor variables.
   */
  @PersistentObjectField(hasEditorVariables = true)
  private String value;

  /**
   * <code>true</code> if the value is an XPath expression, evaluated before it is given.
   */
  private boolean hasXPathValue;

  /**
   * <code>true</code> if the stylesheet declares the parameter (it was detected in it).
   */
  private boolean detected;

  /**
   * <code>true</code> for a static parameter (XSLT 3), known when the stylesheet is compiled.
   */
  private boolean isStatic;

  /**
   * Constructor for persistence.
   */
  public TransformationParameter() {
    this(new ParamDescriptor(), null);
  }

  /**
   * @param name The name of the parameter, in Clark notation (<code>{namespace}local</code>).
   * @param value The value.
   */
  public TransformationParameter(String name, String value) {
    this(new ParamDescriptor(name), value);
  }

  /**
   * @param paramDescr The name of the parameter.
   * @param value The value.
   */
  public TransformationParameter(ParamDescriptor paramDescr, String value) {
    this.paramDescription = paramDescr;
    this.value = value;
  }

  /**
   * @return The name of the parameter, in Clark notation.
   */
  public String getName() {
    return paramDescription == null ? null : paramDescription.getClarkNotation();
  }

  /**
   * @return The name of the parameter.
   */
  public ParamDescriptor getParamDescription() {
    return paramDescription;
  }

  /**
   * @return The value, may hold editor variables.
   */
  public String getValue() {
    return value;
  }

  /**
   * @param value The value.
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * @return <code>true</code> if the value is an XPath expression.
   */
  public boolean hasXPathValue() {
    return hasXPathValue;
  }

  /**
   * @param hasXPathValue <code>true</code> if the value is an XPath expression.
   */
  public void setHasXPathValue(boolean hasXPathValue) {
    this.hasXPathValue = hasXPathValue;
  }

  /**
   * @return <code>true</code> if the stylesheet declares the parameter.
   */
  public boolean isDetected() {
    return detected;
  }

  /**
   * @param detected <code>true</code> if the stylesheet declares the parameter.
   */
  public void setDetected(boolean detected) {
    this.detected = detected;
  }

  /**
   * @return <code>true</code> for a static parameter.
   */
  public boolean isStatic() {
    return isStatic;
  }

  /**
   * @param isStatic <code>true</code> for a static parameter.
   */
  public void setStatic(boolean isStatic) {
    this.isStatic = isStatic;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (paramDescription == null || paramDescription.getLocalName() == null
        || paramDescription.getLocalName().isEmpty()) {
      throw new InvalidPersistentObjException("A transformation parameter has no name.");
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return new String[0];
  }

  @Override
  public Object clone() {
    try {
      TransformationParameter clone = (TransformationParameter) super.clone();
      if (paramDescription != null) {
        clone.paramDescription = (ParamDescriptor) paramDescription.clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof TransformationParameter)) {
      return false;
    }
    TransformationParameter other = (TransformationParameter) obj;
    return Equaler.verifyEquals(paramDescription, other.paramDescription)
        && Equaler.verifyEquals(value, other.value) && hasXPathValue == other.hasXPathValue
        && isStatic == other.isStatic;
  }

  @Override
  public int hashCode() {
    String name = getName();
    return name == null ? 0 : name.hashCode();
  }

  @Override
  public String toString() {
    return getName() + "=" + value;
  }
}
