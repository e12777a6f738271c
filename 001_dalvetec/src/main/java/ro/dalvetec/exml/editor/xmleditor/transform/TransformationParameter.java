package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The transformation parameter.
 */
public class TransformationParameter<T> {

  /**
   * The value.
   */
  private String value;

  /**
   * The detected.
   */
  private boolean detected;

  /**
   * Creates the transformation parameter.
   */
  public TransformationParameter(String text, String text2) {
  }

  /**
   * Creates the transformation parameter.
   */
  public TransformationParameter(ParamDescriptor paramDescr, String text) {
  }

  /**
   * Returns the name.
   */
  public String getName() {
    return null;
  }

  /**
   * Returns the param description.
   */
  public String getParamDescription() {
    return null;
  }

  /**
   * Returns the value.
   */
  public String getValue() {
    return value;
  }

  /**
   * Tells whether it has xpath value.
   */
  public boolean hasXPathValue() {
    return false;
  }

  /**
   * Tells whether detected.
   */
  public boolean isDetected() {
    return detected;
  }

  /**
   * Tells whether static.
   */
  public boolean isStatic() {
    return false;
  }

  /**
   * Sets the detected.
   */
  public void setDetected(boolean flag) {
    this.detected = flag;
  }

  /**
   * Sets the value.
   */
  public void setValue(String text) {
    this.value = text;
  }

  /**
   * The has xpath value.
   */
  private boolean hasXPathValue;

  /**
   * Sets the has xpath value.
   */
  public void setHasXPathValue(boolean flag) {
    this.hasXPathValue = flag;
  }
}
