package ro.dalvetec.quickfix;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Quick fix type.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.PUBLIC, methods = SkipLevel.PUBLIC)
public enum QuickFixType {


  /**
   * Global XSLT variable modification or creation.
   */
  GLOBAL_VARIABLE_QF,
  
  /**
   * Local XSLT variable modification or creation.
   */
  LOCAL_VARIABLE_QF,
  
  /**
   * Global XSLT parameter modification or creation.
   */
  GLOBAL_PARAM_QF,
  
  /**
   * Template parameter modification or creation. 
   */
  TEMPLATE_PARAM_QF,
  
  /**
   * Function parameter modification or creation.
   */
  FUNCTION_PARAM_QF,
  
  /**
   * Attribute set modification or creation.
   */
  ATTRIBUTR_SET_QF,
  
  /**
   * Character map modification or creation.
   */
  CHARACTER_MAP_QF,
  
  /**
   * Template modification or creation.
   */
  TEMPLATE_QF,
  
  /**
   * Function modification or creation.
   */
  FUNCTION_QF,
  
  TARGET_QF,
  
  CHANGE_REFERENCE_QF,
  
  DELETE_QF,
  
  ELEMENT_QF,
  
  ADD_QF,
  
  REPLACE_QF,
  
  REPLACE_TEXT_QF,
  
  MIX_QF,
  
  /**
   * A quick fix which adds in an ignore problem list.
   * It allows ignoring the current problem.  
   */
  IGNORE_QF,
  
  /**
   * A quick fix used to retrieve problems which was previously ignored.
   */
  UNIGNORE_QF
  ;
  
  /**
   * Factory method used by Jackson to read a QuickFixType.
   * 
   * @param value for which the QuickFixType needs to be created.
   * @return the enum value.
   */
  @JsonCreator
  public static QuickFixType forValue(String value) {
      // valueOf needs the exact constant name, case included, e.g. "DELETE_QF". An unknown name
      // throws IllegalArgumentException, and renaming a constant breaks reading stored values.
      return QuickFixType.valueOf(value);
  }
  
  /**
   * Method used to write the QuickFixType by Jackson.
   * 
   * @return the string value of the Enum.
   */
  @JsonValue
  public String toValue() {
      // Enum toString returns the constant name, so the written value reads back through forValue.
      return toString();
  }
}
