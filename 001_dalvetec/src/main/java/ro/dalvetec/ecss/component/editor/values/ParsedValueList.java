package ro.dalvetec.ecss.component.editor.values;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.ecss.component.editor.EditorValueUtil;
import ro.dalvetec.ecss.extensions.api.editor.LazyValue;

/**
 * Lazy loaded list of values
 * from a string separated by , and escaped with
 * \.
 * 
 *
 */
public class ParsedValueList implements LazyValue<List<String>> {
  /**
   * The string to split.
   */
  private String string;
  /**
   * The parsed items.
   */
  private List<String> values;
  
  /**
   * Constructor.
   * @param string String to split.
   */
  public ParsedValueList(String string) {
    this.string = string;
  }

  @Override
  public List<String> get() {
    // The string is split once, and later calls return the same list.
    if (values == null) {
      if (string != null) {
        String[] split =  EscapedSplitter.split(string, ',');
        values = new ArrayList<String>(split.length);
        for (int i = 0; i < split.length; i++) {
          // An empty string still gives one item, as the splitter returns one empty token.
          values.add(EditorValueUtil.normalizeValue(split[i]));
        }
      }
      // A null string gives an immutable empty list, so callers must not add to it.
      if (values == null) {
        values = Collections.emptyList();
      }
    }
    return values;
  }

}
