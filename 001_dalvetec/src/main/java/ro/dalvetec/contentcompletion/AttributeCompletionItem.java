package ro.dalvetec.contentcompletion;

import ro.dalvetec.contentcompletion.xml.CIAttribute;

/**
 * A completion item that represents an attribute.
 */
public class AttributeCompletionItem extends CompletionItemBase{

  /**
   * The contained attribute.
   */
  private final CIAttribute att;

  /**
   * If not null, the value of the attribute.
   * Result is att_name="id"
   */
  private String id = null;

  /**
   * If the completion proposal (item) has a trailing space character
   */
  private boolean trailingSpace = false;

  /**
   * @param b <code>true</code> to append a trailing space to the full insert string
   */
  public void setTrailingSpace(boolean b) {
    trailingSpace = b;
  }

  /**
   * Constructor.
   *
   * @param e The data model.
   */
  public AttributeCompletionItem(CIAttribute e) {
    this.att = e;
  }

  /**
   * The id is used as the generated attribute value.
   */
  public AttributeCompletionItem(CIAttribute e, String id) {
    this.att = e;
    this.id = id;
  }

  /**
   * @return Returns the attribute.
   */
  public CIAttribute getAttribute() {
    return att;
  }

  /**
   * @see ro.dalvetec.contentcompletion.CompletionItem#getType()
   */
  public int getType() {
    return CompletionItem.TYPE_ATTRIBUTE;
  }

  /**
   * Gets the decorated NAME, that will be shown in the completion List.
   * The format in which the string is returned, is:
   * <I>attribute_name</I> <b> = </b><I>attribute_value</I> (generated)
   *
   * @return the NAME of the attribute.
   *
   * @see CompletionItem#getRenderString()
   */
  public String getRenderString() {
    // Name "lang" with id "x1" gives "lang = x1 (generated)". With a declared prefix "p" and
    // namespace "urn:n" the name part reads 'p:lang xmlns:p="urn:n"'.
    StringBuilder ret = new StringBuilder();
    if (att.isDeclareXmlns()) {
      ret.append(att.getPrefix() ).append(":").append(att.getName());
      ret.append(" xmlns:").append(att.getPrefix()).append("=\"");
      ret.append(att.getNamespace()).append("\"");
    } else {
      ret.append(att.getName());
    }
    if (id != null) {
      ret.append(" = ").append(id).append(" (generated)");
    }
    return ret.toString();
  }

  /**
   * Gets the position where to place the caret after this item is inserted,
   * which is between the quotes of the attribute value.
   *
   * @return The offset in the inserted string.
   *
   * @see CompletionItem#getCaretPosition()
   */
  public int getCaretPosition() {
    // The +2 skips '=' and the opening quote: "lang" gives 6, between the quotes of lang="". The
    // id is not counted, so with a generated id the caret lands before it.
    int position = att.getName().length() + 2;
    if (att.isDeclareXmlns()) {
      // Must mirror the prefix text that getInsertString writes, or the caret lands in the wrong
      // place.
      String namespaceAtt = "xmlns:" + att.getPrefix() + "=\"" + att.getNamespace() + "\" " +
      att.getPrefix() + ":" + att.getName();
      position = namespaceAtt.length() + 2;
    }
    return position;
  }

  /**
   * Returns the annotation of the attribute.
   *
   * @see CompletionItem#getDocumentation()
   */
  public String getDocumentation() {
    return att.getAnnotation();
  }

  /**
   * @return if the attribute is required, we set the importance 3
   * else it's 2 as by default.
   * @see ro.dalvetec.contentcompletion.CompletionItem#getImportance()
   */
  public int getImportance() {
    // Required attributes get importance 3, all others 2.
    int ret = 2;
    if (att.isRequired()) {
      ret = 3;
    }
    return ret;
  }

  /**
   * Returns the complete attribute string like name="value".
   *
   * @return The insert string.
   *
   * @see CompletionItem#getInsertString()
   */
  public String getInsertString() {
    // The plain insert string is always the full name="value" form.
    return getInsertString(true);
  }

  /**
   * Returns the attribute name, followed by the value when it is a full insert.
   *
   * @return The insert string.
   *
   * @see CompletionItem#getInsertString()
   */
  public String getInsertString(boolean isFullInsert) {
    StringBuilder ret = new StringBuilder();
      if (att.isDeclareXmlns()) {
        ret.append("xmlns:");
        ret.append(att.getPrefix());
        ret.append("=\"");
        ret.append(att.getNamespace());
        ret.append("\" ");
        ret.append(att.getPrefix());
        ret.append(":");
      }
      ret.append(att.getName());
      // The non-full form is the name alone, without '=', quotes or trailing space.
      if (isFullInsert) {
        // Insert full string
        ret.append("=\"");
        if (id != null) {
          ret.append(id);
        }
        ret.append("\"");
        if (trailingSpace) {
          ret.append(' ');
        }
      }
    return ret.toString();
  }
  
  /**
   * Compare first char of render string. Names starting with '_' are placed last.
   * @param firstChar first char
   * @param firstRenderString first render string
   * @param secondChar second char
   * @param secondRenderString second render string
   * @return -1 if firstChar < secondChar, 1 if firstChar > secondChar, or firstRenderString.compareTo(secondRenderString)
   */
  @Override
  protected int compareRenderChars(int firstChar, String firstRenderString, int secondChar, String secondRenderString) {
    // A name starting with '_' comes after any name that does not; when both or neither start with
    // '_', the base ordering decides.
    if (firstChar == '_' || secondChar == '_') {
      if (firstChar != '_') {
        return -1;
      } else if(secondChar != '_') {
        return 1;
      }
    }
    return super.compareRenderChars(firstChar, firstRenderString, secondChar, secondRenderString);
  }
}
