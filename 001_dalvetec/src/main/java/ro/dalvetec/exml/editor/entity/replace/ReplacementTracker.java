package ro.dalvetec.exml.editor.entity.replace;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the references (entity and character references) that were replaced in a text by
 * placeholders, so they can be put back.
 */
public class ReplacementTracker {

  /**
   * The references replaced, by the index their placeholder holds.
   */
  private final List<String> references = new ArrayList<>();

  /**
   * Records a replaced reference.
   *
   * @param reference The reference, as written ("&amp;name;").
   * @return The index of the reference, held by its placeholder.
   */
  int add(String reference) {
    references.add(reference);
    return references.size() - 1;
  }

  /**
   * @param index The index held by a placeholder.
   * @return The reference it replaced, <code>null</code> for an unknown index.
   */
  String get(int index) {
    return index >= 0 && index < references.size() ? references.get(index) : null;
  }
}
