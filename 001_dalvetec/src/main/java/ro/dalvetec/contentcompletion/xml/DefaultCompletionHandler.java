package ro.dalvetec.contentcompletion.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the content completion questions of an editor that edits one value or one element:
 * the values possible at a place are those of the attribute or of the element the place is in.
 * Subclasses take the grammar answers from the schema manager of the edited document.
 */
public class DefaultCompletionHandler extends SchemaManager {

  /**
   * @param context The place the values go: an attribute value or the text of an element.
   * @return The values possible there.
   */
  public List<CIValue> getPossibleValues(Context context) {
    if (context instanceof WhatPossibleValuesHasAttributeContext) {
      return whatPossibleValuesHasAttribute((WhatPossibleValuesHasAttributeContext) context);
    } else if (context instanceof WhatElementsCanGoHereContext) {
      return whatPossibleValuesHasElement((WhatElementsCanGoHereContext) context);
    }
    return new ArrayList<CIValue>();
  }

  /**
   * @return The elements allowed where the editor inserts; with no edited place, the global
   *     elements of the grammar.
   */
  public List<CIElement> getAllowedElements() {
    return getGlobalElements();
  }
}
