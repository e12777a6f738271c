package ro.dalvetec.contentcompletion;

import ro.dalvetec.contentcompletion.xml.CIValue;

/**
 * A completion item that proposes an attribute or element value.
 */
public class CIValueItem extends CompletionItemBase {

  /** The importance of value proposals. */
  private static final int IMPORTANCE = 2;

  private final CIValue value;

  /**
   * @param value The value.
   * @param elementValue <code>true</code> for the text of an element, <code>false</code> for an
   * attribute value.
   * @param quotesAdded <code>true</code> when the attribute's quotes were inserted with the value.
   */
  public CIValueItem(CIValue value, boolean elementValue, boolean quotesAdded) {
    // The value is inserted the same way in both places, with or without added quotes.
    this.value = value;
  }

  /** @return The text inserted. */
  public String getInsertText() {
    return getInsertString();
  }

  @Override
  public String getInsertString() {
    return value.getInsertString();
  }

  @Override
  public int getCaretPosition() {
    return value.isInsertAfterCompletionCaretPosition() && value.getAfterInsertCaretPosition() >= 0
        ? value.getAfterInsertCaretPosition() : getInsertString().length();
  }

  @Override
  public int getType() {
    return value.getType();
  }

  @Override
  public String getRenderString() {
    return value.getValue();
  }

  @Override
  public String getDocumentation() {
    return value.getAnnotation();
  }

  @Override
  public int getImportance() {
    return IMPORTANCE;
  }
}
