package ro.dalvetec.ecss.conditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * This class is used to store information about a profiling attribute
 * style. 
 * 
 * </p>
 * Stores a set of styles (text color, underline style, etc.) that will be
 * used for styling the content for a profiling attribute.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class ProfilingAttributeStylePO implements 
    PersistentObject {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProfilingAttributeStylePO.class.getName());
  
  /**
   * Constant used for displaying the underline value.
   */
  public static final String UNDERLINE = "Underline";
  
  /**
   * Constant used for displaying the double underline value.
   */
  public static final String DOUBLE_UNDERLINE = "Double-underline";
  
  /**
   * Constant used for displaying the overline value.
   */
  public static final String OVERLINE = "Overline";
  
  /**
   * Constant used for displaying the any value.
   */
  public static final String ANY_VALUE = "[ANY]";

  /**
   * Constant used to signal that a color is not specified.
   */
  public static final int NO_COLOR = 0;

  /**
   * Value of the attribute for which this style is set. 
   */
  private String attributeValue = null;
  
  /**
   * Foreground color.
   */
  private int foregroundColor = NO_COLOR;
  
  /**
   * Background color.
   */
  private int backgroundColor = NO_COLOR;
  
  /**
   * Document type name. Belong to a properties group.
   */
  private String docTypePattern = null;
  
  /**
   * The attribute name. This is the first component of the property key.
   */
  private String attributeName = null;
  
  /**
   * Attribute group name. Optional component of the attribute name.
   */
  private String attributeGroupName = null;
 
  /**
   * Text decoration.
   */
  private String textDecoration = null;
  
  /**
   * <code>true<code> to set up a bold font.
   */
  private boolean bold;
  
  /**
   * <code>true<code> to set up a italic font.
   */
  private boolean italic;
  
  /**
   * Constructs an object that stores information about a user specified
   * profiling attribute style.
   * 
   */
  public ProfilingAttributeStylePO() {
  }
  
  /**
   * Constructs an object that stores information about a user specified
   * profiling attribute style.
   * <p>
   * @param docType               The name of document type for which
   *                              this style applies.
   * @param attributeName         The name of the attribute. 
   * @param attributeValue        Value of the profiling attribute for which
   *                              this style is specified.
   * @param foregroundColor       Foreground font color to be used.           
   * @param backgroundColor       Background font color to be used.
   * @param textDecoration        The text decoration Underline, Double-underline or 
   *                              Overline.       
   * @param bold                  Is it a bold style?
   * @param italic                Is it an italic style?
   */
  public ProfilingAttributeStylePO(String docType,
      String attributeName,
      String attributeValue,
      int foregroundColor, 
      int backgroundColor,
      String textDecoration,
      boolean bold,
      boolean italic) {
    // This constructor leaves the attribute group name null, so the style applies to the plain
    // attribute value.
    docTypePattern = docType;
    this.attributeName = attributeName;
    this.attributeValue = attributeValue;
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.textDecoration = textDecoration;
    this.bold = bold;
    this.italic = italic;
  }
  
  /**
   * Constructs an object that stores information about a user specified
   * profiling attribute style.
   * 
   * <p>
   * @param docType               The name of document type for which
   *                              this style applies.
   * @param attrName              The name of the attribute. 
   * @param attrGroupName         The name of the group attribute.
   * @param attrValue             Value of the profiling attribute for which
   *                              this style is specified.
   * @param fgColor               Foreground font color to be used.           
   * @param bgColor               Background font color to be used.         
   * @param textDecoration        The text decoration Underline, Double-underline or 
   *                              Overline.       
   * @param bold                  Is it a bold style?
   * @param italic                Is it an italic style?
   */
  public ProfilingAttributeStylePO(
      String docType,
      String attrName,
      String attrGroupName,
      String attrValue,
      int fgColor, 
      int bgColor,
      String textDecoration,
      boolean bold,
      boolean italic) {
    docTypePattern = docType;
    attributeName = attrName;
    attributeGroupName = attrGroupName;
    attributeValue = attrValue;
    foregroundColor = fgColor;
    backgroundColor = bgColor;
    this.textDecoration = textDecoration;
    this.bold = bold;
    this.italic = italic;
  }

  /**
   * Sets the document type name for which this style applies to.
   * 
   * @param docType The name of document type for which
   *                                       this style applies.
   */
  public void setDocTypePattern(String docType) {
    this.docTypePattern = docType;
  }

  /**
   * Sets the name of the attribute. 
   * 
   * @param attrName The attrName to set.
   */
  public void setAttributeName(String attrName) {
    this.attributeName = attrName;
  }

  /**
   * Sets the attribute group name.
   * 
   * @param attributeGroupName attribute group name.
   */
  public void setAttributeGroupName(String attributeGroupName) {
    this.attributeGroupName = attributeGroupName;
  }

  /**
   * Sets the value of the attribute for which this style applies to .
   * 
   * @param attrValue The attrValue to set.
   */
  public void setAttributeValue(String attrValue) {
    this.attributeValue = attrValue;
  }

  /**
   * @param foreground The foreground to set.
   */
  public void setForegroundColor(int foreground) {
    this.foregroundColor = foreground;
  }

  /**
   * @return Returns the foreground.
   */
  public int getForegroundColor() {
    return foregroundColor;
  }

  /**
   * Sets the background color.
   * 
   * @param backgroundColor The backgroundColor to set.
   */
  public void setBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  /**
   * @return Returns the backgroundColor.
   */
  public int getBackgroundColor() {
    return backgroundColor;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // The pattern, attribute name and value are required. The group name and text decoration are
    // optional, and a color of NO_COLOR means it is not set.
    if (docTypePattern == null) {
      throw new InvalidPersistentObjException("Null document type name.");
    }
    if (attributeName == null) {
      throw new InvalidPersistentObjException("Null attribute name.");
    }
    if (attributeValue == null) {
      throw new InvalidPersistentObjException("Null attribute value.");
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  @Override
  public Object clone() {
    Object o = null;
    try {
      // A shallow copy is enough because all fields are primitives or immutable Strings. If
      // cloning fails, the error is logged and null is returned.
      o = super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    
    return o;
  }

  /**
   * Returns the document type name for which this style is set.
   * 
   * @return The document type name.
   */
  public String getDocumentTypePattern() {
    return docTypePattern;
  }

  /**
   * Returns the name of profiling attribute for which this style is set.
   * 
   * @return The name of the profiling attribute.
   */
  public String getAttributeName() {
    return attributeName;
  }
  
  /**
   * Returns the name of the group attribute. Or <code>null</code> if no group attribute.
   * 
   * @return The name of the group attribute.
   */
  public String getAttributeGroupName() {
    return attributeGroupName;
  }

  /**
   * Returns the value of profiling attribute for which this style is set.
   * 
   * @return Value of profiling attribute.
   */
  public String getAttributeValue() {
    return attributeValue;
  }
 
  /**
   * The text decoration Underline, Double-underline or Overline.
   * 
   * @param textDecoration The text decoration Underline, Double-underline or Overline.
   */
  public void setTextDecoration(String textDecoration) {
    this.textDecoration = textDecoration;
  }

  /**
   * Returns the text decoration Underline, Double-underline or Overline.
   * 
   * @return The text decoration Underline, Double-underline or Overline.
   */
  public String getTextDecoration() {
    return textDecoration;
  }

  /**
   * Set bold.
   * 
   * @param bold <code>true<code> to set up a bold font.
   */
  public void setBold(boolean bold) {
    this.bold = bold;
  }

  /**
   * Returns <code>true<code> if bold is set up.
   * 
   * @return <code>true<code> if bold is set up.
   */
  public boolean isBold() {
    return bold;
  }

  /**
   * Set italic.
   * 
   * @param italic <code>true<code> to set up an italic font.
   */
  public void setItalic(boolean italic) {
    this.italic = italic;
  }
  
  /**
   * Returns <code>true<code> if italic is set up.
   * 
   * @return <code>true<code> if italic is set up.
   */
  public boolean isItalic() {
    return italic;
  }
  
  /**
   * This method will be used for equality test for this class
   * objects.
   * <p>
   * 
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    boolean eq = true;
    if (obj instanceof ProfilingAttributeStylePO) {
      ProfilingAttributeStylePO tmpObj = (ProfilingAttributeStylePO) obj;

      // Calls equals directly on this instance's attribute name, value and pattern, so these must
      // be non-null, as checkValid requires. The group name and decoration are compared
      // null-tolerantly.
      eq = 
         attributeName.equals(tmpObj.getAttributeName()) && 
         attributeValue.equals(tmpObj.getAttributeValue()) &&
         Equaler.verifyEquals(attributeGroupName, tmpObj.getAttributeGroupName()) &&
         backgroundColor == tmpObj.getBackgroundColor() &&
         docTypePattern.equals(tmpObj.getDocumentTypePattern()) &&
         foregroundColor == tmpObj.getForegroundColor() &&
         bold == tmpObj.isBold() && 
         italic == tmpObj.isItalic() &&
         Equaler.verifyEquals(textDecoration, tmpObj.getTextDecoration());
      
    } else {
      // Any object of another type is never equal, even though eq starts out as true.
      eq = false;
    }
    return eq;
  }
  
  /**
   * This method is used to obtain:
   * <ul>
   *    <li>the hash code;</li>
   * </ul>
   * the same way equals() method was overridden.
   * 
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // Derived from toString, which prints every field that equals compares.
    return this.toString().hashCode();
  }
  
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    
    builder.append("DT = ").append(docTypePattern);
    builder.append(" attribute = ").append(attributeName);
    // The group is printed only when present, so a style without a group gets the same text as
    // before groups were added.
    if (attributeGroupName != null) {
      builder.append(" group attribute = ").append(attributeGroupName);
    }
    builder.append(" value = ").append(attributeValue);
    builder.append(" bg = ").append(backgroundColor);
    builder.append(" fg = ").append(foregroundColor);
    builder.append(" textDecoration = ").append(textDecoration);
    builder.append(" bold = ").append(bold);
    builder.append(" italic = ").append(italic);
    
    return builder.toString();
  }
  
  /**
   * Indicates if this style contains style information.
   *
   * @return <code>true</code> if it is a empty style.
   */
  public boolean isEmpty() {
    // A style counts as empty when nothing would change the rendering. A color stored as 0 is
    // treated as unset, the same as NO_COLOR.
    return !bold && !italic && textDecoration == null && 
        foregroundColor == NO_COLOR && backgroundColor == NO_COLOR;
  }
  
  /**
   * Get the value that matches the attribute group and attribute value combination.
   * 
   * @return The displayed value.
   */
  public String getDisplayedValue() {
    String dispAttrVal = attributeValue;
    // Uses the group form only for a real group name. Null or ANY_VALUE ("[ANY]") shows just the
    // value. Example: group "platform" and value "linux" give "platform(linux)".
    if (attributeGroupName != null && !attributeGroupName.equals(ANY_VALUE)) {
      StringBuilder dispalyAttr = new StringBuilder();
      dispalyAttr.append(attributeGroupName).append('(');
      dispalyAttr.append(attributeValue).append(')');
      dispAttrVal = dispalyAttr.toString();
    }
    return dispAttrVal;
  }
}
