package ro.dalvetec.ecss.extensions;

import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * The description of a type of information which needs to be asked to the user.
 * Provides a message, a type and possible values for the information.
 */
@API(type=APIType.INTERNAL, src=SourceType.PUBLIC)
public class AskDescriptor {
  /**
   * The message to be shown to the user.
   */
  private String message;
  
  /**
   * The type of the ask information.
   */
  private String type;
  
  /**
   * List of possible values.
   */
  private List<String> values;
  
  /**
   * The UI displayed for values.
   */
  private List<String> renderings;

  /**
   * The default value.
   */
  private String defaultValue;
  
  /**
   * Constructor.
   * 
   * @param type The type of the ask information.
   * @param message A textual description of the ask information to be shown to the user.
   * @param values The possible values.
   * @param renderings The UI rendering of the values.
   * @param defaultValue The default value.
   */
  public AskDescriptor(
      String type, String message, 
      List<String> values, List<String> renderings,
      String defaultValue) {
    // No argument is checked, and any may be null. The lists are kept by reference, so later
    // changes by the caller show through the getters.
    this.type = type;
    this.message = message;
    this.values = values;
    this.renderings = renderings;
    this.defaultValue = defaultValue;
  }

  /**
   * Returns the message displayed to the user for asking/describing 
   * information.
   * 
   * @return the message.
   */
  public String getMessage() {
    return message;
  }

  /**
   * Returns the type of the ask information.
   * 
   * @return the type.
   */
  public String getType() {
    return type;
  }

  /**
   * Returns the possible values.
   * 
   * @return the values.
   */
  public List<String> getValues() {
    // This returns the stored list itself, not a copy.
    return values;
  }

  /**
   * The UI rendering of the possible values.
   * 
   * @return The UI rendering of the possible values.
   */
  public List<String> getRenderings() {
    return renderings;
  }

  /**
   * Get the default value to be selected.
   * 
   * @return The default value to be selected.
   */
  public String getDefaultValue(){
    return defaultValue;
  }
}
