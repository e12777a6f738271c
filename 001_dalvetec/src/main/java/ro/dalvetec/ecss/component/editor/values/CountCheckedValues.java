package ro.dalvetec.ecss.component.editor.values;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.extensions.api.editor.LazyValue;

/**
 * Lazy loaded values from the
 * {@link ParsedValueList}.
 * Compare the number of checked values with all values
 * if are not equal return empty list.
 *
 */
public class CountCheckedValues extends ParsedValueList {
  /**
   * The values.
   */
  private LazyValue<List<CIValue>> values;
  
  /**
   * Constructor.
   * @param string String to split.
   * @param values The values.
   */
  public CountCheckedValues(String string, LazyValue<List<CIValue>> values) {
    super(string);
    this.values = values;
  }

  @Override
  public List<String> get() {
    List<String> results = super.get();
    // A non-empty parsed list that does not match the values one to one is replaced by an empty
    // list. An empty parse never forces the values lookup.
    if (results.size() > 0 && values.get().size() != results.size()) {
      results = new ArrayList<String>(0);
    }
    return results;
  }
}
