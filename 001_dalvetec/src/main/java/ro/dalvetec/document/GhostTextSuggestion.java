package ro.dalvetec.document;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * A single suggestion that a {@link GhostTextProvider} wants to offer as
 * inline ghost text inside an active editor.
 */
@API(type=APIType.INTERNAL, src = SourceType.PUBLIC)
public class GhostTextSuggestion {

  private final String text;
  private final int caretPosition;

  /**
   * @param text           The suggested text that will be rendered as ghost text.
   * @param caretPosition  The position of the caret the provider wants to see after
   *                       the suggestion is accepted.
   */
  public GhostTextSuggestion(String text, int caretPosition) {
    // caretPosition is stored as given and is not checked against the text length or any document.
    this.text = text;
    this.caretPosition = caretPosition;
  }

  /**
   * @return The ghost text that should be rendered at the caret position.
   */
  public String getText() {
    return text;
  }

  /**
   * @return The position of the caret the provider wants to see after the
   *         suggestion is accepted.
   */
  public int getCaretPosition() {
    return caretPosition;
  }

}
