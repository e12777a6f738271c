package ro.dalvetec.ecss.common;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * State of the Text mode.
 */
@API(type = APIType.INTERNAL, src = SourceType.PUBLIC)
public class WebappTextModeState {

  /**
   * The XML content.
   */
  private final String xmlContent;
  /**
   * The caret offset.
   */
  private final int caretOffset;

  /**
   * 
   * @param text The XML content.
   * @param caretOffset The text caret offset.
   */
  public WebappTextModeState(String text, int caretOffset) {
    // Both fields are final and set only here. The caret offset is a position in the serialized
    // XML text, not in the Author model.
    this.xmlContent = text;
    this.caretOffset = caretOffset;
  }

  /**
   * @return The {@link #xmlContent}
   */
  public String getXmlContent() {
    return xmlContent;
  }

  /**
   * @return The {@link #caretOffset}
   */
  public int getCaretOffset() {
    return caretOffset;
  }
}
