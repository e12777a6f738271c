package ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.xmleditor.transform.params.NamedParameter;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The ANT parameter used to configure ANT scenarios and DITA Map transformation scenarios.
 * 
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE,fields=SkipLevel.PRIVATE,methods=SkipLevel.PRIVATE)
public class ANTParameter implements PersistentObject, NamedParameter {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ANTParameter.class.getName());

  /**
   * Represent a parameter of type STRING
   */
  public static final int TYPE_STRING = 0;

  /**
   * Represent a parameter of type FILENAME
   */
  public static final int TYPE_FILENAME = 1;

  /**
   * Represent a parameter of type FILEPATH
   */
  public static final int TYPE_FILEPATH = 2;

  /**
   * Represent a parameter of type DIRPATH
   */
  public static final int TYPE_DIRPATH = 3;
  
  /**
   * Represent a parameter of type PREDEFINED_VALUES
   */
  public static final int TYPE_PREDEFINED_VALUES = 4;

  /**
   * Represent a parameter of type FILE_OR_DIRPATH
   */
  public static final int TYPE_FILE_OR_DIRPATH = 5;

  /**
   * Represent a parameter of type URL
   */
  public static final int TYPE_URL = 6;
  
  /**
   * Represents the default type if we do not know it.
   */
  public static final int TYPE_DEFAULT = TYPE_FILE_OR_DIRPATH;

  /**
   * The name of the param.
   */
  @PersistentObjectField(hasEditorVariables=false, isIDTypeVariables=true)
  private String name;
  /**
   * The description of the param.
   */
  @PersistentObjectField(hasEditorVariables=false)
  private String description;
  /**
   * The value of the default param(scenario overriding value).
   */
  @PersistentObjectField(hasEditorVariables=true)
  private String value;
  
  /**
   * The default value of the param.
   */
  @PersistentObjectField(hasEditorVariables=false)
  private String defaultValue;

  /**
   * The type of the param.
   */
  private int type;
  
  /**
   * The possible values for parameters that have a limited set of values.
   */
  @PersistentObjectField(hasEditorVariables=true)
  private String[] possibleValues;
  
  /**
   * The possible values descriptions.
   */
  @PersistentObjectField(hasEditorVariables=false)
  private String[] possibleValuesDescriptions;

  /**
   * Constructor.
   */
  public ANTParameter() {}
  
  /**
   * Creates a new ANTParameter object with the values given as parameters.
   *
   * @param name The name of parameter.
   * @param description The description of parameter.
   * @param value The value of the parameter.
   * @param type The type of param. One of the TYPE_ constants.
   */
  public ANTParameter(
      String name,
      String description,
      String value,
      int type) {
    this(name, description, value, type, null);
  }

  /**
   * Creates a new ANTParameter object with the values given as parameters.
   *
   * @param name The name of parameter.
   * @param description The description of parameter.
   * @param value The value of the parameter.
   * @param type The type of param. One of the TYPE_ constants.
   * @param possibleValues Possible values.
   */
  public ANTParameter(
      String name,
      String description,
      String value,
      int type,
      String[] possibleValues) {
    // The possibleValues array is stored by reference, so later changes made by the caller show
    // through. The default value and the value descriptions stay null until their setters are
    // called.
    this.name = name;
    this.description = description;
    this.value = value;
    this.type = type;
    this.possibleValues = possibleValues;
  }


  /**
   * Retrieves the name of the parameter.
   *
   * @return The name of the parameter.
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * Set the name of the parameter.
   *
   * @param name The new name of the parameter.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Retrieves the description of the parameter.
   *
   * @return the description of the parameter.
   */
  @Override
  public String getDescription() {
    return description;
  }

  /**
   * Set the description of the parameter.
   *
   * @param description The new description of the parameter.
   */
  public void setDescription(String description) {
    this.description = description;
  }
  
  /**
   * Retrieves the value of the parameter.
   *
   * @return The value of the parameter.
   */
  @Override
  public String getValue() {
    return value;
  }

  /**
   * Set the value of the parameter.
   *
   * @param value The new value of the parameter.
   */
  @Override
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Set the default value of the parameter.
   *
   * @param value The default value.
   */
  public void setDefaultValue(String value) {
    defaultValue = value;
  }
  
  /**
   * Returns the description on a single line: its line breaks become spaces.
   *
   * @return The description, or <code>null</code>.
   */
  public String getSingleLineDescription() {
    return description != null ? description.replaceAll("\\s*[\\r\\n]+\\s*", " ").trim() : null;
  }

  /**
   * A default value of the parameter (could be null).
   * 
   * @return The default value or <code>null</code>.
   */
  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * Retrieves the type of the parameter.
   *
   * @return One of the TYPE_ constants.
   */
  public int getType() {
    return type;
  }


  /**
   * Get ANT possible parameter values.
   * 
   * @return Predefined possible values.
   */
  public String[] getPossibleValues() {
    return possibleValues;
  }
  
  /**
   * Set predefined possible values.
   *
   * @param possibleValues An array representing possible values that this
   * parameter can have.
   */
  public void setPossibleValues(String[] possibleValues) {
    this.possibleValues = possibleValues;
  }

  /**
   * Set possible values descriptions.
   * 
   * @param possibleValuesDescriptions Possible values descriptions.
   */
  public void setPossibleValuesDescriptions(String[] possibleValuesDescriptions) {
    this.possibleValuesDescriptions = possibleValuesDescriptions;
  }

  /**
   * Get possible values descriptions.
   * 
   * @return Possible values descriptions.
   */
  public String[] getPossibleValuesDescriptions() {
    return possibleValuesDescriptions;
  }
  
  /**
   * Allow cloning.
   *
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone(){
    // super.clone copies the fields shallowly. The two arrays are cloned so the copy can change
    // their elements without touching the original. The strings inside are shared, which works
    // because String is immutable. If super.clone throws, the error is logged and null is
    // returned.
    ANTParameter parameter = null;
    try {
      parameter = (ANTParameter) super.clone();
      if (possibleValues != null) {
        parameter.possibleValues = possibleValues.clone();
      }
      if (possibleValuesDescriptions != null) {
        parameter.possibleValuesDescriptions = possibleValuesDescriptions.clone();
      }
    } catch (CloneNotSupportedException e) {
      logger.error(String.valueOf(e), e);
    }
    return parameter;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Only the name is required. Every other field may be null.
    if (name == null) {
      throw new InvalidPersistentObjException("The name of the parameter is required.");
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * Two parameters are equal when their names are equal, whatever their value, type or
   * description. List.indexOf and contains in the table panel rely on this to find a parameter by
   * name.
   */
  @Override
  public boolean equals(Object o) {
    boolean res = false;
    if (o instanceof ANTParameter){
      ANTParameter param2 = (ANTParameter)o;
      if (name.equals(param2.name)){
        res = true;
      }
    }
    return res;
  }

  @Override
  public int hashCode() {
    // The hash is taken from the name only, which matches equals. A null name hashes to -1.
    return name != null ? name.hashCode() : -1;
  }

  @Override
  public String toString() {
    // For example, name "a" with no value set gives "a:null".
    return name + ":" + value; 
  }


  /**
   * @see ro.dalvetec.exml.editor.xmleditor.transform.params.NamedParameter#getCompareKey()
   */
  @Override
  public String getCompareKey() {
    // The compare key is the name, the same field equality uses.
    return getName();
  }
}
