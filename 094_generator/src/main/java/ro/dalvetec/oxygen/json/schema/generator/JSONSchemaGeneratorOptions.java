package ro.dalvetec.oxygen.json.schema.generator;

import java.io.File;
import java.net.URL;

/**
 * These are plain option holders; every flag defaults to false and every reference defaults to
 * null.
 */
public class JSONSchemaGeneratorOptions {
  
  /**
   * Restrict additional items/properties
   */
  private boolean restrictAdditionals;
  
  /**
   * The URL to the JSON instance file.
   */
  private URL jsonInstanceUrl;
  
  /**
   * The output schema file.
   */
  private File outputSchemaFile;

  /**
   * Add default values in the schema file. 
   */
  private boolean addDefaultValues;
  
  /**
   * Match regular expressions for string format field.
   */
  private boolean matchFormat;

  /**
   * Open the schema URL in a new editor. 
   */
  private boolean openInEditor;
  
  /**
   * The JSON schema version.
   */
  private String schemaVersion;

  /**
   * Set all the object properties to be required 
   */
  private boolean makeAllRequired;
  
  
  /**
   * @return <code>false</code> by default since a JSON Schema is basically allowing 
   * more than it is defined in the schema file - adding unexpected items/properties.
   */
  public boolean restrictAdditionals() {
    // When true, the generator writes false for the additional or unevaluated items and properties
    // keyword.
    return restrictAdditionals;
  }
  
  /**
   * @param restrictAdditionals <code>true</code> to add "additionalItems"/"unevaluatedItems" or 
   * "additionalProperties"/"unevaluatedProperties" in the generated JSON Schema.
   */
  public void setRestrictAdditionals(boolean restrictAdditionals) {
    this.restrictAdditionals = restrictAdditionals;
  }
  
  /**
   * Get the JSON instance URL.
   * 
   * @return the JSON instance URL.
   */
  public URL getJsonInstanceUrl() {
    return jsonInstanceUrl;
  }

  /**
   * Set the JSON instance URL.
   * 
   * @param jsonInstanceUrl the JSON instance URL.
   */
  public void setJsonInstanceUrl(URL jsonInstanceUrl) {
    this.jsonInstanceUrl = jsonInstanceUrl;
  }

  /**
   * Get the output schema file.
   * 
   * @return the output schema file.
   */
  public File getOutputSchemaFile() {
    // The generator needs this to be set before writing a schema file.
    return outputSchemaFile;
  }

  /**
   * Set the output schema file.
   * 
   * @param outputSchemaFile The output schema file.
   */
  public void setOutputSchemaFile(File outputSchemaFile) {
    this.outputSchemaFile = outputSchemaFile;
  }

  /**
   * Check if the add default value option is enabled.
   * 
   * @return <code>true</code> if the option is enabled.
   */
  public boolean isAddDefaultValues() {
    return addDefaultValues;
  }

  /**
   * Set the add default value option.
   * 
   * @param addDefaultValues Parameter to set. 
   */
  public void setAddDefaultValues(boolean addDefaultValues) {
    this.addDefaultValues = addDefaultValues;
  }

  /**
   * Check if the match format regular expression option is enabled.
   * 
   * @return <code>true</code> if the option is enabled.
   */
  public boolean isMatchFormat() {
    return matchFormat;
  }

  /**
   * Set the match format regular expression option.
   * 
   * @param matchFormat Parameter to set.
   */
  public void setMatchFormat(boolean matchFormat) {
    this.matchFormat = matchFormat;
  }

  /**
   * Check if the option to open the generated 
   * schema in the editor is enabled.
   * 
   * @return <code>true</code> if the option is enabled.
   */
  public boolean isOpenInEditor() {
    return openInEditor;
  }

  /**
   * Set the option to open the generated
   * schema in the editor.
   * 
   * @param openInEditor Parameter to set.
   */
  public void setOpenInEditor(boolean openInEditor) {
    this.openInEditor = openInEditor;
  }

  /**
   * Get the JSON schema specification version.
   * 
   * @return JSON schema specification version.
   */
  public String getSchemaVersion() {
    // A null value, or a label that matches no spec, makes the generator fall back to Draft 4.
    return schemaVersion;
  }

  /**
   * Set the JSON schema specification version.
   * 
   * @param schemaVersion Parameter to set.
   */
  public void setSchemaVersion(String schemaVersion) {
    // This must equal one of the JSONSchemaSpec labels exactly, such as "Draft 7" or "2019-09".
    this.schemaVersion = schemaVersion;
  }

  /**
   * Check if all properties will be added as
   * "required".
   * 
   * @return <code>true</code> if all the properties will
   * be required.
   */
  public boolean isMakeAllRequired() {
    return makeAllRequired;
  }

  /**
   * Set all properties to be required.
   * 
   * @param makeAllRequired Parameter to set.
   */
  public void setMakeAllRequired(boolean makeAllRequired) {
    this.makeAllRequired = makeAllRequired;
  }

}
