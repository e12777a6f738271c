package ro.dalvetec.ecss.css.functions;

import org.w3c.css.sac.LexicalUnit;

/**
 * Defines a single CSS function.
 * 
 */
public interface FunctionDefinition {

  /**
   * Oxygen's extensions prefix.
   */
  public static final String PREFIX = "oxy_";
  
  /**
   * The XPath lang attribute.
   */
  public static final String XPATH_LANG = "xpath";

  /**
   * Get the function name.
   * 
   * @return The function name.
   */
  /**
   * The functions give their name under one of the two names; each name gives the other.
   *
   * @return The name of the function, such as oxy_concat.
   */
  public default String getName2() {
    return getName();
  }

  /**
   * @return The name of the function, the same as {@link #getName2()}.
   */
  public default String getName() {
    return getName2();
  }

  /**
   * Evaluate the function parameters and return the result.
   * 
   * @param context The evaluation context.
   * 
   * @return The result lexical unit.
   */
  public LexicalUnit evaluate(FunctionContext context)
      throws FunctionException, FunctionException2, FunctionEvaluationException;

  /**
   * Validate function parameters.
   * 
   * @param context The evaluation context.
   * 
   * @throws FunctionException When the parameters are not valid.
   * @throws FunctionException2
   */
  public void validate(FunctionContext context)
      throws FunctionException, FunctionException2;

  /**
   * Indicates that the function result can be used to calculate the
   * CSS value for an XML attribute. 
   *
   * @return <code>true</code> If the function can be used to calculate the
   * CSS value for an XML attribute.
   */
  public boolean isResolvable();
  
  /**
   * Check if this function deprecated. Do not use for new CSS documents but keep
   * for backward compatibility.
   * 
   * @return true if deprecated.
   */
  public boolean isDeprecated();
  
  /**
   * Get the description of the function.
   * 
   * @return The description of the function.
   */
  public String getDescription();
  
  /**
   * Names are written out in full rather than built from PREFIX, so each literal must carry the
   * oxy_ prefix and its exact letter case.
   */
  enum FunctionName {
    EDITOR_FUNCTION_NAME("oxy_editor"),
    BUTTON_FUNCTION_NAME("oxy_button"),
    BROWSER_FUNCTION_NAME("oxy_browser"),
    VIDEO_FUNCTION_NAME("oxy_video"),
    AUDIO_FUNCTION_NAME("oxy_audio"),
    CHECKBOX_FUNCTION_NAME("oxy_checkbox"),
    COMBOBOX_FUNCTION_NAME("oxy_combobox"),
    DATEPICKER_FUNCTION_NAME("oxy_datePicker"),
    POPUP_FUNCTION_NAME("oxy_popup"),
    TEXTFIELD_FUNCTION_NAME("oxy_textfield"),
    URLCHOOSER_FUNCTION_NAME("oxy_urlChooser"),
    OLD_URLCHOOSER_FUNCTION_NAME("oxy_oldUrlChooser"),
    BUTTON_GROUP_FUNCTION_NAME("oxy_buttonGroup"),
    TEXT_AREA_FUNCTION_NAME("oxy_textArea"),
    HTML_CONTENT_FUNCTION_NAME("oxy_htmlContent");
    
    private String functionName;

    private FunctionName(String functionName) {
      this.functionName = functionName;
    }
    
    /**
     * The literal name as it appears in CSS, including the prefix.
     */
    public String getFunctionName(){
      return functionName;
    }
    
  }
}
