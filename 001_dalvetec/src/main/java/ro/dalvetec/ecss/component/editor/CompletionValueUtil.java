package ro.dalvetec.ecss.component.editor;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.ScopedCIValue;
import ro.dalvetec.ecss.dita.CILevelValue;

/**
 * Util class with different comparators and utility methods for 
 * sorting CIValueItem or strings.
 */
public class CompletionValueUtil {
  
  /**
   * Sets utility class constructor private so it cannot be instantiated.
   */
  private CompletionValueUtil() {
  }
  
  /**
   * Compare two strings in ascending order.
   */
  public static final Comparator<String> ASCENDING = new Comparator<String>() {
    
    @Override
    public int compare(String first, String second) {
      // Collation uses the default locale.
      Collator col = Collator.getInstance();
      return col.compare(first, second);
    }
  };
  
  /**
   * Compare two strings in descending order.
   */
  public static final Comparator<String> DESCENDING = new Comparator<String>() {
    
    @Override
    public int compare(String first, String second) {
      // This is the reverse of ASCENDING, found by negating its result.
      return -ASCENDING.compare(first, second);
    }
  };
  
  /**
   * Find the index of the insert string in the given list of values.
   * 
   * @param values List of values.
   * @param insertString Insert string.
   * 
   * @return Index of value in the list or -1.
   */
  public static int indexOfInsertString(List<CIValue> values, String insertString) {
    int value = -1;
    if (insertString == null || values == null) {
      return value;
    }
    for (int i = 0; i < values.size(); i++) {
      CIValue ciValue = values.get(i);
      // Scoped values are skipped here. They can only be matched by scope through
      // indexOfScopedValue.
      if (!(ciValue instanceof ScopedCIValue) && insertString.equals(ciValue.getInsertString())) {
        value = i;
        break;
      }
    }
    return value;
  }
  
  /**
   * Find the value given a scop and an insert string.
   * 
   * @param values The list of values to be searched.
   * @param scop The scope to be searched.
   * @param insertString The insert string to be matched.
   * 
   * @return The index in the list of values or -1
   */
  private static int indexOfScopedValue(List<CIValue> values, String scop, String insertString) {
    int value = -1;
    if (insertString == null || values == null) {
      return value;
    }
    for (int i = 0; i < values.size(); i++) {
      CIValue ciValue = values.get(i);
      // Only scoped values with an equal scope match. scop must not be null.
      if (ciValue instanceof ScopedCIValue) {
        ScopedCIValue sciItem = (ScopedCIValue) ciValue;
        String insertStringVal = ciValue.getInsertString();
        if (scop.equals(sciItem.getScope()) && insertString.equals(insertStringVal)) {
          value = i;
          break;
        }
      }
    }
    return value;
  }
  
  /**
   * Find the display names of the strings and append them in the string builder
   * 
   * @param scop The scope.
   * @param strings The list of strings to append
   * @param values The completion values
   * @param displayStrings The display names
   * @param separator The separator character
   * @param sb The string builder used for building the new value
   */
  public static void appendDisplayNames(
      String scop,
      List<String> strings, 
      List<CIValue> values, 
      List<String> displayStrings, 
      String separator, 
      StringBuilder sb) {
    // Each string is appended in its display form. An explicit display-string list wins, then a
    // scoped display name or a level presentation name. An unmatched string is appended as it is.
    boolean concat = false;
    for (int i = 0; i < strings.size(); i++) {
      String string = strings.get(i);
      int indexOf = -1;
      if (scop == null) {
        indexOf = indexOfInsertString(values, string);
      } else {
        // A non-null scope limits matching to scoped values. A null scope limits it to unscoped
        // values.
        indexOf = indexOfScopedValue(values, scop, string);
      }
      if (indexOf != -1) {
        if (displayStrings != null && !displayStrings.isEmpty()) {
          // The display strings are looked up by the index into values, so the two lists must be
          // aligned.
          string = displayStrings.get(indexOf);
        } else if (values != null) {
          CIValue ciValue = values.get(indexOf);
          if (ciValue instanceof ScopedCIValue) {
            ScopedCIValue scopedItem = (ScopedCIValue) ciValue;
            String displayName = scopedItem.getDisplayName();
            if (displayName != null && !displayName.isEmpty()) {
              string = displayName;
            }
          } else if (ciValue instanceof CILevelValue) {
            CILevelValue lc = (CILevelValue) ciValue;
            String displayName = lc.getPresentationName();
            if (displayName != null && !displayName.isEmpty()) {
              string = displayName;
            }
          }
        }
      }
      // A separator goes only between items and never before the first, even if sb already holds
      // text. A space follows it unless the separator is itself a space, so "a" and "b" with ","
      // give "a, b".
      if (concat) {
        sb.append(separator);
        if (!" ".equals(separator)) {
          sb.append(' ');
        }
      } else {
        concat = true;
      }
      sb.append(string);
    }
  }
}
