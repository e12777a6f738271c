package ro.dalvetec.ecss.component.editor;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIValue;

/**
 * Compares two {@link CIValue} by their insert string.
 */
public class CIValueComparator implements Comparator<CIValue> {
  /**
   * The list of CIValue items.
   */
  private List<CIValue> values;
  /**
   * Display strings.
   */
  private List<String> displayStrings;
  
  
  
  /**
   * Compare the insert string property for display purposes.
   */
  @Override
  public int compare(CIValue c1, CIValue c2) {
    // Values are compared by their insert strings. When display strings are set, each insert
    // string is mapped by index to its display string. The lists are assumed to be aligned.
    String display1 = c1.getInsertString();
    String display2 = c2.getInsertString();
    if (displayStrings != null && !displayStrings.isEmpty()) {
      // Only the first value with a matching insert string is used, so duplicate insert strings
      // share one display string. Values that are not found keep their insert string.
      int indexOf = indexOfInsertString(values, display1);
      if (indexOf != -1) {
        display1 = displayStrings.get(indexOf);
      }
      
      indexOf = indexOfInsertString(values, display2);
      if (indexOf != -1) {
        display2 = displayStrings.get(indexOf);
      }
    }
    
    // Collation uses the default locale, and a Collator is obtained on each comparison.
    Collator col = Collator.getInstance();
    return col.compare(display1, display2);
  }
  
  
  /**
   * Set values.
   * 
   * @param values Set values.
   */
  public void setValues(List<CIValue> values) {
    // The values are copied, so later changes to the caller's list are not seen. The display
    // strings, by contrast, are kept by reference.
    this.values = new ArrayList<>(values);
  }
  
  
  /**
   * Set displayed values.
   * 
   * @param displayStrings Display values.
   */
  public void setDisplayStrings(List<String> displayStrings) {
    this.displayStrings = displayStrings;
  }
  
  
  /**
   * Find the index of the insert string in the given list of values.
   * 
   * @param values List of values.
   * @param insertString Insert string.
   * 
   * @return Index of value in the list or -1.
   */
  private int indexOfInsertString(List<CIValue> values, String insertString) {
    int value = -1;
    if (insertString == null || values == null) {
      return value;
    }
    for (int i = 0; i < values.size(); i++) {
      CIValue ciValue = values.get(i);
      if (insertString.equals(ciValue.getInsertString())) {
        value = i;
        break;
      }
    }
    return value;
  }
}
