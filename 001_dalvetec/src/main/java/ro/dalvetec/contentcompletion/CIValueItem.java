package ro.dalvetec.contentcompletion;

import ro.dalvetec.contentcompletion.xml.CIValue;

/**
 * A completion item that proposes an attribute or element value.
 */
public class CIValueItem extends CompletionItemBase {

  /** The importance of value proposals. */
  private static final int IMPORTANCE = 2;

  private final CIValue value;
  private final boolean elementValue;
  private final boolean quotesAdded;

  /**
   * @param value The value.
   * @param elementValue <code>true</code> for the text of an element, <code>false</code> for an
   * attribute value.
   * @param quotesAdded <code>true</code> when the attribute's quotes were inserted with the value.
   */
  public CIValueItem(CIValue value, boolean elementValue, boolean quotesAdded) {
    this.value = value;
    this.elementValue = elementValue;
    this.quotesAdded = quotesAdded;
  }

  /** @return The value. */
  public CIValue getValue() {
    return value;
  }

  /** @return <code>true</code> for the text of an element. */
  public boolean isElementValue() {
    return elementValue;
  }

  /** @return <code>true</code> when the attribute's quotes were inserted with the value. */
  public boolean isQuotesAdded() {
    return quotesAdded;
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
