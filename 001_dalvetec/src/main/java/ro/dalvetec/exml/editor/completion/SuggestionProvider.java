package ro.dalvetec.exml.editor.completion;

import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIValue;

/**
 * A component that proposes values for the text typed in it.
 */
public interface SuggestionProvider {
  /**
   * @param prefix The text typed so far.
   * @return The values proposed, or <code>null</code> for none.
   */
  List<CIValue> getSuggestions(String prefix);
}
