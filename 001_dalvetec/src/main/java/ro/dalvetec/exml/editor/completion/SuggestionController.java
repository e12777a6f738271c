package ro.dalvetec.exml.editor.completion;

import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIValue;

/**
 * Gives the values proposed for an attribute and is told when the edited value changes.
 */
public interface SuggestionController {
  /**
   * @param context The edited attribute.
   * @param prefix The text typed so far, or <code>null</code> for all the values.
   * @return The values proposed, in a list that may be changed.
   */
  List<CIValue> getValues(AttributeContext context, String prefix);

  /**
   * The edited value changed.
   */
  void valueChanged();
}
