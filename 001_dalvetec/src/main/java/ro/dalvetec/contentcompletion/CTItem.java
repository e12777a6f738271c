package ro.dalvetec.contentcompletion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * A code completion template.
 * The part of it shown in the completion window may contain annotations like
 * ${caret} and ${selection} that may get substituted with their
 * corresponding values before the result of the completion
 * is inserted in the document.
 *
 */
@SkipObfuscate(
  classes = SkipLevel.PRIVATE,
  fields = SkipLevel.PRIVATE,
  methods = SkipLevel.PRIVATE
)
public class CTItem implements PersistentObject {

  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(CTItem.class.getName());

  /**
   * The content type of this item.
   */
  private String contentType;

  /**
   * Contains ${caret}, ${selection} and may include other placeholders
   * for other substitution operations.
   */
  private String unparsedInsertString;

  /**
   * The description string of this item that may be displayed in tooltips, status bars, etc.
   */
  private String descriptionString;

  /**
   * The name under which this item should be shown in the completion list.
   */
  private String renderString;

  /**
   * Used to make a difference between user defined CTItem and built-in ones.
   */
  private boolean isBuiltinTemplate;

  /**
   * If this item is enabled.
   */
  private boolean enabled = true;

  /**
   * The editing shortcut associated with this code template.
   */
  private String accelerator = null;

  /**
   * Constructs a new enabled object from the specified parameters.
   *
   * @param contentType Content type where this item is
   * @param renderString The string under which this item should be displayed in a completion list.
   * @param unparsedIS The string that gets inserted, in which placeholders can be substituted.
   * @param descriptionString The description string of the item.
   */
  public CTItem( String contentType, String renderString, String unparsedIS, String descriptionString) {
    // Delegates with enabled set to true; the accelerator stays null and the built-in flag stays
    // false.
    this(contentType, renderString, unparsedIS, descriptionString,true);
  }


  /**
   * Constructs a new object from the specified parameters.
   *
   * @param contentType Content type where this item is
   * @param renderString The string under which this item should be displayed in a completion list.
   * @param unparsedIS The string that gets inserted in the document
   *                when the completion item is selected in the completion window.
   * @param descriptionString The description string of the item.
   * @param enabled If this item is enabled or not.
   */
  public CTItem( String contentType, String renderString,
                     String unparsedIS, String descriptionString, boolean enabled) {

    this.contentType       = contentType;
    this.renderString      = renderString;
    this.unparsedInsertString = unparsedIS;
    this.descriptionString = descriptionString;
    this.enabled = enabled;
  }

  /**
   * Constructs a new object from the specified parameters.
   *
   * @param contentType Content type where this item is
   * @param renderString The string under which this item should be displayed in a completion list.
   * @param unparsedIS The string that gets inserted in the document
   *                when the completion item is selected in the completion window.
   * @param descriptionString The description string of the item.
   * @param accelerator the key accelerator
   * @param enabled If this item is enabled or not.
   */
  public CTItem( String contentType, String renderString,
                     String unparsedIS, String descriptionString,String accelerator, boolean enabled) {

    // The only constructor that sets the accelerator; none of them sets the built-in flag, so it
    // starts false.
    this.contentType       = contentType;
    this.renderString      = renderString;
    this.unparsedInsertString = unparsedIS;
    this.descriptionString = descriptionString;
    this.enabled = enabled;
    this.accelerator = accelerator;
  }


  /**
   * Constructs a default object.
   */
  public CTItem() {
  }

  /**
   * Get the content type where this item is.
   * @return The content type where this item is.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * Gets the insert string of this completion item.
   *
   * @return The unparsed insert string.
   */
  public String getUnparsedInsertString() {
    return unparsedInsertString;
  }

  /**
   * Gets the description of this completion item.
   *
   * @return The description of this completion item.
   */
  public String getDescription() {
    return descriptionString;
  }


  /**
   * Gets the render name of this completion item.
   *
   * @return The render string of this completion item.
   */
  public String getRenderString() {
    return renderString;
  }

  /**
   * Checks to see if two items have the same name and content type.
   *
   * @param item A CTIem to be compared with this object.
   *
   * @return True if the input CTItem has the same name and content type, false otherwise.
   */
  public boolean hasSameNameAndContentType(CTItem item) {
        boolean same = false;
        // A null render string or content type on this side, or a null item, throws
        // NullPointerException; a null on the other item only yields false.
        if (this.renderString.equals(item.renderString) &&
			this.getContentType().equals(item.getContentType())) {
          same = true;
		}
        return same;
  }

  @Override
  public boolean equals(Object other) {
    if(!( other instanceof CTItem)) {
      return false;
    }
    CTItem o = (CTItem)other;
    // Compares render string, content type, description, insert string and accelerator (null-aware
    // through Equaler), but not the enabled or built-in flags. The four strings on this side must
    // be non-null, as checkValid requires.
    return  renderString.equals(o.renderString) &&
            contentType.equals(o.contentType) &&
            descriptionString.equals(o.descriptionString) &&
            unparsedInsertString.equals(o.unparsedInsertString) &&
            Equaler.verifyEquals(o.getAccelerator(), this.accelerator);
  }

  @Override
  public int hashCode() {
    // Uses only render string and content type, a subset of the fields equals compares, so equal
    // items always hash alike; null fields are skipped.
    int hc = 1;
    if ( renderString != null ) hc += renderString.hashCode();
    if ( contentType != null ) hc += contentType.hashCode();
    return hc;
  }

  @Override
  public String toString() {
    // Ends with the Object form (class name and hex of the overridden hashCode), so two equal
    // items may still print differently.
    return "[ContentType:"+contentType+", RenderString:"+renderString
    +", UnparsedString:"+unparsedInsertString+", description:"+descriptionString
    +", keystroke:"+accelerator+"]"+super.toString();
  }




  /**
   * Returns this item as a CCItem.
   *
   */
  public CompletionItem toCCItem() {
    String symbol = this.unparsedInsertString;
    // Importance 2, caret -1 and TYPE_CODE_TEMPLATE. The type makes
    // CompletionSelector.expandTemplate process placeholders, and the -1 lets it fall back to the
    // trimmed insert length when there is no ${caret}. With description "Loop" and insert
    // "for(${caret})" the documentation is "Loop\n\nfor(${caret})".
    return  new SimpleCompletionItem(
                   2,
                   this.renderString,
                   symbol,
                   this.descriptionString + '\n' +'\n'+symbol,
                   -1,
                   CompletionItem.TYPE_CODE_TEMPLATE);

  }


  /**
   * Sets the content type of the item.
   *
   * @param contentType The content type.
   */
  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  /**
   * Sets the unparsed insert string of this completion item. The insert string
   * may contain (among the other strings)  ${selection} and ${caret} annotations
   * that mark placeholders for substituting document selection and caret position.
   *
   * @param s The unparsed insert string.
   */
  public void setUnparsedInsertString(String s) {
    this.unparsedInsertString = s;
  }

  /**
   * Sets the render string of the completion item. This is the string
   * under which the item is displayed in the completion list.
   *
   * @param s The string.
   */
  public void setRenderString(String s) {
    this.renderString = s;
  }


  /**
   * Sets the description of the completion item.
   *
   * @param desc The desc string.
   */
  public void setDescription(String desc) {
    this.descriptionString = desc;
  }


  @Override
  public Object clone() {
    try {
      // Shallow copy; every field is a String or a primitive. If the copy is refused, the
      // exception is logged and null is returned.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.toString(), e);
    }
    return null;
  }

  @Override
  public void checkValid()  throws InvalidPersistentObjException {
    // All four strings must be non-null for a valid item; the accelerator may stay null. The
    // checks run in this order, so only the first missing field is reported.
    if ( contentType == null ) {
      throw new InvalidPersistentObjException("null contentType for CTItem");
    }
    if ( descriptionString == null ) {
      throw new InvalidPersistentObjException("null descriptionString for CTItem");
    }
    if ( unparsedInsertString == null ) {
      throw new InvalidPersistentObjException("null unparsedInsertString for CTItem");
    }
    if ( renderString == null ) {
      throw new InvalidPersistentObjException("null name for CTItem");
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    // Only the built-in flag is listed, so enabled and accelerator are not among the excluded
    // fields.
    return new String[] {"isBuiltinTemplate"};
  }

  /**
   * Set builtin template
   * @param builtinTemplate - true if it is a builtin template
   */
  public void setBuiltinTemplate(boolean builtinTemplate) {
    this.isBuiltinTemplate = builtinTemplate;
  }

  /**
   * Is builtin template
   * @return true if builtin template
   */
  public boolean isBuiltinTemplate() {
    return isBuiltinTemplate;
  }

  /**
   * @param enabled the enabled to set
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * @return the enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * May be null; CodeTemplateAction passes it on to build the shortcut.
   */
  public String getAccelerator() {
    return accelerator;
  }

}
