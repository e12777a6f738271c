package ro.dalvetec.contentcompletion;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.contentcompletion.xml.AttributeNameUtil;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * A completion element containing the informations about an element.
 */
public class ElementCompletionItem extends CompletionItemBase implements ElementProvider {
  /** Element information */
  protected final CIElement element;
  /** Position of the caret */
  private int caretPosition = -1;
  /** Position of the caret inside the children */
  private int childCaretPosition = -2;
  /** Insert String */
  private String insertString;
  /** Render string */
  private String renderStringCache;
  /** Flag that specify if the element is an empty one. */
  private Boolean emptyElement;
  /**
   * The system ID provider.
   */
  private SystemIdProvider idProvider;

  /**
   * Constructor
   * @param element - The Element info.
   * @param idProvider - The system ID provider.
   */
  public ElementCompletionItem(CIElement element, SystemIdProvider idProvider) {
    this.element = element;
    this.idProvider = idProvider;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.contentcompletion.ElementProvider#getElement()
   */
  public CIElement getElement() {
    return element;
  }

  /**
   * Gets the position where to place the caret after this item is inserted.
   *
   * @return The offset in the element.
   *
   * @see CompletionItem#getCaretPosition()
   */
  public int getCaretPosition() {
    // -1 marks a caret position not built yet; it is built with the non-full insert form.
    if(caretPosition == -1) {
      buildInsertString(false);
    }
    return caretPosition;
  }

  /**
   * Gets the offset inside the element of the position to place the caret,
   * e.g.  for the insert string &lt;foo&gt;&lt;/foo&gt;
   * you get (with ' inside the string)
   * &lt;foo&gt;'&lt;/foo&gt;
   * For an empty element ending in "/&gt;" the length of the insert string is returned.
   *
   * @return the offset inside the content of the element.
   *
   * @see CompletionItem#getChildCaretPosition()
   */
  public int getChildCaretPosition() {
    //computed only when asked
    if (childCaretPosition == -2) {
      // -2 marks a value not computed yet.
      String insertStr = getInsertString();
      if (insertStr.endsWith("/>")) {
       // For an insert ending in "/>", the caret goes to the end.
       childCaretPosition = insertStr.length();
      } else {
        // The position after the '>' of the first "></": for "foo></foo>" it is 4. Without such a
        // pair the value stays -2, is returned as -2, and the search repeats on the next call.
        int startTagClose = insertStr.indexOf("></") + 1;
        if (startTagClose > 0) {
          childCaretPosition = startTagClose;
        }
      }
    }
    return childCaretPosition;
  }

  /**
   * Returns the annotation of the element.
   *
   * @see CompletionItem#getDocumentation()
   */
  public String getDocumentation() {
    return element.getAnnotation();
  }

  /**
   * Gets the type of this completion item.
   *
   * @return The type.
   *
   * @see CompletionItem#getType()
   */
  public int getType() {
    return CompletionItem.TYPE_ELEMENT;
  }

  /**
   * The importance is always 2.
   *
   * @see CompletionItem#getImportance()
   */
  public int getImportance() {
    return 2;
  }

  /**
   * Returns the string that should be inserted if this item is selected.
   *
   * @return The insert string.
   *
   * @see CompletionItem#getInsertString()
   */
  public String getInsertString() {
    //build insert string lazy
    if (insertString == null) {
      // Builds and caches the non-full form together with the caret position.
      buildInsertString(false);
    }
    return insertString;
  }
  /**
   * Rebuilds and returns the string that should be inserted if this item is selected.
   *
   * @param isFullInsert If the element is a full insert.
   *
   * @return The insert string.
   */
  public String getInsertString(boolean isFullInsert) {
    // Always rebuilds and overwrites both the cached insert string and the caret position, so
    // later getInsertString() calls return this variant.
    buildInsertString(isFullInsert);
    return insertString;
  }

  /**
   * Build the string for element insertion.
   */
  private void buildInsertString(boolean isFullInsert) {
    // The string starts with the qualified name and the caret offset starts after it.
    StringBuilder sb = new StringBuilder(element.getQName());
    int position = element.getQName().length();
    ProxyNamespaceMapping mapping = new ProxyNamespaceMapping();

    //add the namespace attribute if its the case
    if (element.isDeclareXmlns()) {
      String singlePrefix = "";
      if (element.hasPrefix()) {
        singlePrefix = ":" + element.getPrefix();
      }
      // A null namespace gives xmlns="". For QName "x:a", prefix "x" and namespace "urn:n", the
      // declaration ' xmlns:x="urn:n"' is 16 chars long, so the position becomes 3 + 16 = 19.
      String declaredPrefix = " xmlns" + singlePrefix + "=\"" +
              (element.getNamespace() == null ? "" : element.getNamespace()) + "\"";
      sb.append(declaredPrefix);
      position += declaredPrefix.length();
      // The prefix is recorded with its leading colon, e.g. ":x", or as empty for the default
      // namespace.
      mapping.updateNamespaceProxyMapping(element.getNamespace(), singlePrefix);
    }

    // Receives the updated caret position
    int[] positionHolder = new int[]{position};
    AttributeNameUtil.appendAttributes(sb,
    			element,
    			positionHolder,
    			false,
    			false,
    			false,
				Options.getInstance().getBooleanProperty("code.insight.add.guess.elements"),
				Options.getInstance().getBooleanProperty("code.insight.insert.fixed.attributes"),
				Options.getInstance().getBooleanProperty("code.insight.insert.required.attributes"),
				Options.getInstance().getBooleanProperty("code.insight.xml.cursor.forced"),
				Options.getInstance().getBooleanProperty("code.insight.tag.autoclose"),
    			mapping, isFullInsert, idProvider);

    insertString = sb.toString();
    caretPosition = positionHolder[0];
  }

  /**
   * Gets the decorated NAME, that will be shown in the completion List.
   *
   * @return the NAME of the element.
   *
   * @see CompletionItem#getRenderString()
   */
  public String getRenderString() {
    // Built once and cached, e.g. "a#urn:n" or "a#[no namespace]"; later changes to the element
    // are not reflected.
    if (renderStringCache == null) {
      renderStringCache = element.getQName();
      if (element.isDeclareXmlns()) {
        if (element.getNamespace() == null) {
          renderStringCache += "#[no namespace]";
        } else {
          renderStringCache += "#" + element.getNamespace();
        }
      }
    }
    return renderStringCache;
  }

  /**
   * @return The Render String hash code.
   */
  public int hashCode() {
    // Same as the base class, which keeps it consistent with equals.
    return getRenderString().hashCode();
  }

  /**
   * @return true if the insert string contains an empty start/end tag pair
   * on a single line, like
   * <b>&lt;foo&gt;&lt;/foo&gt;</b>
   * @see ro.dalvetec.contentcompletion.CompletionItem#isEmptyElement()
   */
  @Override
  public boolean isEmptyElement() {
    if (emptyElement == null) {
      //compute it just if asked
      emptyElement = Boolean.FALSE;
      String insertStr = getInsertString();
      // True only when a "></" pair is present and the insert string has no newline.
      if (insertStr.indexOf("></") != -1 && insertStr.indexOf("\n") == -1) {
        emptyElement = Boolean.TRUE;
      }
    }
    return emptyElement;
  }
}
