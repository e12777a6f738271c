package ro.dalvetec.ecss.component.editor;

import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIValue;

/**
 * Collects values and converts them to suggestions.
 */
public interface ValueCollector {
  /**
   * Add multiple values by splitting the string using the specified delimiter.
   * 
   * @param valueLine String containing the values, splitted by the delimiter.
   * @param delimiter The delimiter used to split the values.
   */
  public void addTokens(String valueLine, String delimiter);
  
  /**
   * Add a value to the list of values.
   * 
   * @param value String representing a value.
   */ 
  public void addValue(String value);
  
  /**
   * Checks if the list contains a value.
   * 
   * @param value The value to be searched.
   * @return true if exists.
   */  
  public boolean containsValue(CIValue value);

  /**
   * Converts the results to a string.
   * 
   * @param order that must be ascending or descending.
   * @param availableValues a list where the available values are added.
   * @param labels a list where the item's labels are added.
   * @param initialValue String used to preselect an item.
   */
  public String buildSuggestions(Object order, List<CIValue> availableValues, List<String> labels, String initialValue);
}
