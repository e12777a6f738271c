package ro.dalvetec.exml.editor.component;

import java.util.HashSet;

/**
 * {@link HashSet} which transforms null values in empty strings.
 *
 */
public class NullSafeSet extends HashSet<String> {

  @Override
  public boolean add(String e) {
    // Null and the empty string become the same element.
    return super.add(e != null ? e : "");
  }
}
