package ro.dalvetec.document;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Description of an operation (Transformation or Validation).
 *
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.PUBLIC,
    methods = SkipLevel.PUBLIC)
public abstract class OperationDescription {

  /**
   * Translator needed to provide localized messages.
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * Operation Type (transformation or validation). 
   */
  public static final byte TRANSFORMATION = 0;

  /**
   * Operation Type (transformation or validation). 
   */
  public static final byte VALIDATION = 1;

  /**
   * Operation type: <code>TRANSFORMATION</code> or <code>VALIDATION</code>.
   */
  protected byte operationType;

  /**
   * The main file that was sent for transformation.
   */
  protected String mainFileURL;

  /**
   * The name of the processing scenario.
   */
  protected String scenarioName;

  /**
   * The name of the document type associated with the transformation/validation scenario used.
   */
  protected String docTypeName;

  /**
   * Construct a description.
   * 
   * @param operationType Operation type.
   * @param fileUrl File URL.
   */
  public OperationDescription(byte operationType, String fileUrl) {
    this.operationType = operationType;
    // The stored value is the URLUtil description of the URL, not the raw string, and equals
    // compares these descriptions.
    this.mainFileURL = URLUtil.getDescription(fileUrl);
  }

  /**
   * @return the operationType
   */
  public byte getOperationType() {
    return operationType;
  }

  /**
   * @return the mainFileURL
   */
  public String getMainFileURL() {
    return mainFileURL;
  }

  /**
   * Set the name of the scenario.
   * @param scenarioName The scenarioName to set.
   */
  public void setScenarioName(String scenarioName) {
    this.scenarioName = scenarioName;
  }

  /**
   * Get the name of the scenario.
   * @return scenarioName The scenario name.
   * 
   */
  public String getScenarioName() {
    return this.scenarioName;
  }

  /**
   * @param docTypeName The docTypeName to set.
   */
  public void setDocTypeName(String docTypeName) {
    this.docTypeName = docTypeName;
  }

  /**
   * @return The docTypeName. Can be <code>null</code>.
   */
  public String getDocTypeName() {
    return this.docTypeName;
  }

  /**
   * Returns the XML representation of this operation description. 
   * 
   * @return the XML representation of this operation description.
   */
  public abstract String asXML();

  /**
   * Returns the text representation of this operation description.
   * 
   * @return the text representation of this operation description
   */
  public abstract String asText();

  /**
   * Returns the HTML representation of this operation description.
   * 
   * @return the HTML representation of this operation description.
   */
  public abstract String asHTML();

  /**
   * Returns the Json representation of this operation description.
   */
  public abstract String asJSON();

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean equals = false;
    if (obj instanceof OperationDescription) {
      OperationDescription otherObj = (OperationDescription) obj;
      // docTypeName is not part of equality, so two descriptions differing only in document type
      // are equal. equalsDetails only knows that the other object is an OperationDescription. A
      // different subclass with the same type, scenario and file reaches it, so subclasses must
      // handle that case.
      equals = this.operationType == otherObj.operationType 
          // same scenario name
          && Equaler.verifyEquals(this.scenarioName, otherObj.scenarioName)
          // same main file
          && Equaler.verifyEquals(this.mainFileURL, otherObj.mainFileURL)
          // same extra data (see subclass)
          && equalsDetails(otherObj);
    }

    return equals;
  }

  /**
   * Same details method.
   * 
   * @param other The other operation data. We assume its a correct cast.
   * 
   * @return <code>true</code> if the details are the same. 
   */
  protected abstract boolean equalsDetails(OperationDescription other);

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // The hash uses only operationType and scenarioName, a subset of the fields that equals
    // compares, so equal objects hash alike. Changing scenarioName while the object sits in a
    // hash-based collection changes its hash.
    int hc = this.operationType;
    if (this.scenarioName != null) {
      hc = hc ^ this.scenarioName.hashCode();
    }

    return hc;
  }
}
