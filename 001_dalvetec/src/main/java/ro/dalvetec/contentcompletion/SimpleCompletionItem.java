package ro.dalvetec.contentcompletion;

/**
 * A completion item with the fixed fields. 
 */
public class SimpleCompletionItem extends CompletionItemBase {
  
  /**
   * The render string.
   */
  private final String renderString;

  /**
   * The insert string.
   */
  private final String insertString;
  
  /**
   * The caret position
   */
  private final int caretPosition;
  
  /**
   * The importance.
   */
  private final int importance;
  
  /**
   * The items type.
   */
  private int type = -1;
  
  /**
   * The documentation.
   */
  private final String documentation;

  /**
   * The presentPosition
   */
  private int presentPosition = 0;

  /**
   * When not null, replaces the default sort priority.
   */
  private Integer sortPriorityOverride;

  /**
   * Constructor.
   * 
   * @param renderString The render string.
   */
  public SimpleCompletionItem(String renderString) {
    // "div" gives insert "div", caret 3, importance 2, empty documentation and TYPE_UNSET. The
    // render string must not be null.
    this(2, renderString, renderString, "", renderString.length(), CompletionItem.TYPE_UNSET, 0);
  }
  
  /**
   * Constructor.
   * 
   * @param importance The importance.
   * @param renderString The render string.
   * @param insertString The insert string.
   * @param documentation The documentation.
   * @param caretPosition The caret position.
   * @param type the type of the item
   */
  public SimpleCompletionItem(
      int importance, 
      String renderString, 
      String insertString, 
      String documentation,
      int caretPosition, 
      int type) {
    // The present position defaults to 0.
    this(importance, renderString, insertString, documentation,caretPosition, type, 0);
  }

  /**
   * Constructor.
   * 
   * @param importance The importance.
   * @param renderString The render string.
   * @param insertString The insert string.
   * @param documentation The documentation.
   * @param caretPosition The caret position.
   * @param type the type of the item
   * @param presentPosition the desired position of the item in a list
   */
  public SimpleCompletionItem(
      int importance, 
      String renderString, 
      String insertString, 
      String documentation,
      int caretPosition, 
      int type,
      int presentPosition) {
    this.importance = importance;
    this.renderString = renderString;
    this.insertString = insertString;
    this.documentation = documentation;
    this.caretPosition = caretPosition;
    this.type = type;
    this.presentPosition = presentPosition;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CompletionItem#getCaretPosition()
   */
  public int getCaretPosition() {
    return caretPosition;
  }
  
  public String getDocumentation() {
    return documentation;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CompletionItem#getType()
   */
  public int getType() {
    return type;
  }

  public int getImportance() {
    return importance;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CompletionItem#getInsertString()
   */
  public String getInsertString() {
    return insertString;
  }

  @Override
  public int getPresentPosition() {
    return presentPosition;
  }

  public String getRenderString() {
    return renderString;
  }

  /**
   * Null restores the default priority. Because compareTo uses the sort priority, an override also
   * changes ordering and equals: with 1 the item sorts ahead of all priority-0 items.
   */
  public void setSortPriority(Integer priority) {
    sortPriorityOverride = priority;
  }

  @Override
  public int getSortPriority() {
    // The override wins even over the -1 given to names starting with '/', '!' or '?'.
    if (sortPriorityOverride != null) {
      return sortPriorityOverride;
    }
    return super.getSortPriority();
  }
}
