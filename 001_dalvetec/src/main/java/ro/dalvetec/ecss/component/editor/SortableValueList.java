package ro.dalvetec.ecss.component.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import ro.dalvetec.contentcompletion.xml.CIValue;

/**
 * This is a helper class that can be used to sort the existing list of values.<br><br>
 * 
 * The method for this class are used to populate the list of values.
 * The "sort" argument has to be set to either "ascending" or "descending".
 */
public class SortableValueList implements ValueCollector {
  /**
   * Values keep insertion order until buildSuggestions sorts them in place. Duplicates are kept.
   */
  List<String> values = new ArrayList<String>();
  
  /**
   * Add multiple values by splitting the string using the specified delimiter.
   * 
   * @param valueLine String containing the values, splitted by the delimiter.
   * @param delimiter The delimiter used to split the values.
   */
  @Override
  public void addTokens(String valueLine, String delimiter) {
    if (valueLine != null) {
      // Every character of the delimiter acts as a separator, and runs of separators yield no
      // empty tokens. Blank tokens survive, though: "a, ,b" with "," gives "a", "" and "b" after
      // trimming.
      StringTokenizer st = new StringTokenizer(valueLine, delimiter);
      while (st.hasMoreTokens()) {
        String val = st.nextToken();
        values.add(val.trim());
      }
    }
  }
  
  /**
   * Add a value to the list of values.
   * 
   * @param value String representing a value.
   */ 
  @Override
  public void addValue(String value) {
    if (value != null) {
      values.add(value);
    }    
  }
  
  /**
   * Checks if the list contains a value.
   * 
   * @param val The value to be searched.
   * @return true if exists.
   */  
  @Override
  public boolean containsValue(CIValue val) {
    // The match is on the insert string, not on the displayed value.
    return values.contains(val.getInsertString());
  }

  /**
   * Sorts the list of values and converts the results to a string.
   * 
   * @param order that must be ascending or descending.
   * @param availableValues a list where the available values are added.
   * @param labels a list where the item's labels are added.
   * @param initialValue String used to preselect an item.
   */
  @Override
  public String buildSuggestions(Object order, List<CIValue> availableValues, List<String> labels, String initialValue) {
    StringBuilder suggestedValues = new StringBuilder();
    if (!values.isEmpty()) {
      // Any other order, including null, keeps insertion order. Sorting mutates the list, so later
      // calls see it already sorted.
      if ("ascending".equals(order)) {
        Collections.sort(values, CompletionValueUtil.ASCENDING);
      } else if ("descending".equals(order)) {
        Collections.sort(values, CompletionValueUtil.DESCENDING);
      }

      // An empty list appends nothing, so the result is "".
      CompletionValueUtil.appendDisplayNames(null, values, availableValues, labels, initialValue, suggestedValues);
    }
    return suggestedValues.toString();
  }
}
