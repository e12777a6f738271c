package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * A value proposed by the content completion (an attribute or element value the schema lists),
 * inserted as text; with the prefix already typed before the caret, only the rest is inserted.
 */
public class PrefixCCItem implements CompletionItem, PrefixedCompletionItem {
  /** The value. */
  private final String text;

  /** The documentation of the value, or <code>null</code>. */
  private final Object documentation;

  /** The part of the value typed before the caret, or <code>null</code>. */
  private final String prefix;

  /**
   * Constructor.
   *
   * @param text The value.
   * @param annotation The documentation of the value, or <code>null</code>.
   */
  public PrefixCCItem(String text, String annotation) {
    this(text, annotation, null);
  }

  /**
   * Constructor.
   *
   * @param text The value.
   * @param documentation The documentation of the value, or <code>null</code>.
   * @param prefix The part of the value typed before the caret, or <code>null</code>.
   */
  public PrefixCCItem(String text, Object documentation, String prefix) {
    this.text = text;
    this.documentation = documentation;
    this.prefix = prefix;
  }

  /**
   * @return 0: the value is inserted as it is.
   */
  public int getInsertFlag() {
    return 0;
  }

  /**
   * @return The value.
   */
  public String getInsertText() {
    return text;
  }

  /**
   * @return 0: a plain value.
   */
  public int getKind() {
    return 0;
  }

  /**
   * @return The value.
   */
  public String getRenderString() {
    return text;
  }

  /**
   * @return 7, a value item.
   */
  public int getType() {
    return 7;
  }

  /**
   * @see PrefixedCompletionItem#getPrefix()
   */
  @Override
  public String getPrefix() {
    return prefix;
  }

  /**
   * @return The documentation of the value, or <code>null</code>.
   */
  public Object getDocumentation() {
    return documentation;
  }

  /** The position of the item in the proposals shown. */
  private int presentPosition;

  /**
   * @param value The position of the item in the proposals shown.
   */
  public void setPresentPosition(int value) {
    this.presentPosition = value;
  }

  /** <code>true</code> if the item may be chosen. */
  private boolean selectable = true;

  /**
   * @param flag <code>true</code> if the item may be chosen.
   */
  public void setSelectable(boolean flag) {
    this.selectable = flag;
  }
}
