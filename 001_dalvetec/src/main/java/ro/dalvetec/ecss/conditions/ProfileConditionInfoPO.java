package ro.dalvetec.ecss.conditions;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.dita.map.checker.condition.ConditionGroupValues;
import ro.dalvetec.ecss.dita.map.checker.condition.ConditionParser;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.ObjectEqualityUtil;
import ro.dalvetec.options.PersistentObject;

/**
 * Profile conditions information.<br>
 * Keeps the following details:<br>
 *    <ul>
 *      <li>- the profiling attribute name and its render name;</li>
 *      <li>- a boolean specifying if multiple values can be selected;</li>
 *      <li>- the allowed values and the separator between them;</li>
 *      <li>- the document type pattern to which it applies.</li>
 *    </ul>
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class ProfileConditionInfoPO implements PersistentObject {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProfileConditionInfoPO.class.getName());
  
  /**
   * The attribute name to which this conditional info applies to.
   */
  private String attributeName = null;
  
  /**
   * If multiple value may be specified at once for this attribute.
   */
  private boolean allowsMultipleValues = true;
  
  /**
   * The allowed values to choose from.
   */
  private ProfileConditionValuePO[] allowedValues = null;
  
  /**
   * The pattern as from {@link DocTypeIdMatcher} identifying 
   * the DocumentType to which this ConditionalInfo applies to. 
   * The pattern have the same form as the public_id String returned by DTDs and schemas
   * id. <table>
   * <tr>
   * 	<td>DITA Topic public id </td>
   * 	<td>+//IDN dita-ot//DTD DITA Topic//EN</td>
   * </tr>
   * <tr>
   * 	<td>DITA Map public id</td>
   * 	<td>+//IDN dita-ot//DTD DITA Map//EN</td>
   * </tr>
   * <tr>
   * 	<td>TEI DTD system id</td>
   * 	<td>http://www.tei-c.org/release/xml/tei/custom/schema/dtd/tei_all.dtd</td>
   * </tr>
   * <tr>
   * 	<td>XSD, namesapce</td>
   * 	<td>namespace:http://www.tei-c.org/ns/1.0</td>
   * </tr>
   * </table>
   * 
   */
  private String documentTypePattern = null;
  
  /**
   * The string that separates each value from allowedValues in order to obtain the 
   * string used in ditaval. 
   * By default, for most of the document types this is a space.
   */
  private String valuesSeparator = " ";
  
  /**
   * The pretty name that is used to display the attribute.
   */
  private String attributeRenderName = null;
  
  /**
   * The default description for the sample values.
   */
  private static final String DEFAULT_DESCRIPTION = 
      "Sample value. You can change it from the \"Profiling/Conditional Text\" preferences page.";
  
  /**
   * Constructor.
   */
  public ProfileConditionInfoPO() {
    // no-args constructor only for PO construction
  }
  
  /**
   * Create a default profiling condition info whose values have the default sample description.
   * 
   * @param attrName The attribute name.
   * @param attrRenderName Attribute render-name.
   * @param allowMultiple If multiple values are allowed.
   * @param valueStrings The value strings.
   * @param valuesSeparator The values separator.
   * @param docTypePattern The applied document type pattern.
   * 
   * @return The profiling condition.
   */
  public static ProfileConditionInfoPO createDefaultProfileConditionInfoPO(
      String attrName,
      String attrRenderName,
      boolean allowMultiple,
      String[] valueStrings,
      String valuesSeparator,
      String docTypePattern) {
    // valueStrings must not be null. Each entry becomes either one plain value or one value per
    // member of the group it parses to.
    List<ProfileConditionValuePO> valuesPO = new ArrayList<ProfileConditionValuePO>();
    for (int i = 0; i < valueStrings.length; i++) {
      String valueStr = valueStrings[i];
      // A non-null result means the entry was written as a group. Each of its values becomes a
      // ProfileConditionGroupPO carrying the group attribute.
      ConditionGroupValues groupValues = ConditionParser.parseGroup(valueStr, " ");
      if (groupValues != null) {
        String groupAttr = groupValues.getAttribute();
        List<String> values = groupValues.getValues();
        for (int j = 0; j < values.size(); j++) {
          valuesPO.add(new ProfileConditionGroupPO(groupAttr, values.get(j), DEFAULT_DESCRIPTION));
        }
      } else {
        // The entry did not parse as a group, so it is kept verbatim as a plain value.
        valuesPO.add(new ProfileConditionValuePO(valueStr, DEFAULT_DESCRIPTION));
      }
    }
    // The constructor sorts this array, so the returned order follows compareTo, not the order of
    // valueStrings.
    ProfileConditionValuePO[] profileValues = new ProfileConditionValuePO[valuesPO.size()]; 
    valuesPO.toArray(profileValues);
    return new ProfileConditionInfoPO(
        attrName, 
        attrRenderName, 
        allowMultiple,
        profileValues,
        valuesSeparator,
        docTypePattern);
  }
  
  /**
   * Creates an Object that stores information about a profiling attribute
   * specific for a Document Type.
   * 
   * @param attrName The attribute name.
   * @param attrRenderName Attribute render-name.
   * @param allowMultiple If multiple values are allowed.
   * @param values Allowed values.
   * @param valuesSeparator The values separator.
   * @param docTypePattern The applied document type pattern.
   */
  public ProfileConditionInfoPO(
      String attrName, 
      String attrRenderName,
      boolean allowMultiple, 
      ProfileConditionValuePO[] values, 
      String valuesSeparator,
      String docTypePattern) {
    attributeName = attrName;
    attributeRenderName = attrRenderName;
    allowsMultipleValues = allowMultiple;
    // Sorting happens in place on the array passed in, so the caller's array is reordered too.
    setAllowedValues(values, true);
    this.valuesSeparator = valuesSeparator;
    documentTypePattern = docTypePattern;
  }
  
  /**
   * Set attribute render name.
   * 
   * @param attrRenderName Attribute render name.
   */
  public void setAttributeRenderName(String attrRenderName) {
    this.attributeRenderName = attrRenderName;
  }
  
  /**
   * Get attribute name.
   * 
   * @return the attributeName
   */
  public String getAttributeName() {
    return attributeName;
  }

  /**
   * Get attribute render name.
   * 
   * @return Attribute render name.
   */
  public String getAttributeRenderName() {
    return attributeRenderName;
  }
  
  /**
   * Returns true if multiple values can be specified for this attribute.
   * 
   * @return true if multiple values can be specified.
   */
  public boolean isAllowsMultipleValues() {
    return allowsMultipleValues;
  }

  /**
   * Get allowed values.
   * 
   * @return allowed values.
   */
  public ProfileConditionValuePO[] getAllowedValues() {
    return allowedValues;
  }

  /**
   * @return the valuesSeparator
   */
  public String getValuesSeparator() {
    return valuesSeparator;
  }

  /**
   * Get the document type for which this profiling attribute applies.
   * 
   * @return The document type.
   */
  public String getDocumentTypePattern() {
    return documentTypePattern;
  }
  
  /**
   * Checks if an allowed value is present in the list of
   * allowed value. The check takes into account only the value.
   * 
   * @param val The allowed value.
   * 
   * @return <code>true</code> if the attribute value is found.
   */
  public boolean containsValue(String val) {
    boolean contains = false;
    // allowedValues must be set (checkValid requires a non-empty array); a null array makes this
    // throw.
    for (int i = 0; i < allowedValues.length; i++) {
      ProfileConditionValuePO value = allowedValues[i];
      // Group entries are skipped, so a group value with the same text as val does not count as a
      // plain match.
      if (value instanceof ProfileConditionGroupPO) {
        // Explicit condition group
        continue;
      }
      if (value.getValue().equals(val)) {
        contains = true;
        break;
      }
    }
    return contains;
  }
  
  /**
   * Checks if the value is inside the group in the conditional attribute.
   * 
   * @param groupAttribute The group attribute.
   * @param val The value.
   * 
   * @return <code>true</code> if the value is found in the group with the provided name.
   */
  public boolean containsGroup(String groupAttribute, String val) {
    boolean containsGroup = false;
    for (int i = 0, n = allowedValues.length; i < n; i++) {
      ProfileConditionValuePO profileVal = allowedValues[i];
      if (profileVal instanceof ProfileConditionGroupPO) {
        ProfileConditionGroupPO groupVal = (ProfileConditionGroupPO) profileVal;
        // Both the value and the group attribute must match; plain values are never considered
        // here.
        if (groupVal.getValue().equals(val) && groupVal.getGroupAttribute().equals(groupAttribute)) {
          containsGroup = true;
          break;
        }
      }
    }
    return containsGroup;
  }
  
  /**
   * Returns the render name of the allowed value with the given group attribute and value.
   * A <code>null</code> group attribute matches only the values that are not inside a group.
   * 
   * @param groupAttribute The group attribute.
   * @param value The value.
   * 
   * @return the render name or null if the value is not found in the allowed values.
   */
  public String getRenderValueName(String groupAttribute, String value) {
    String renderName = null;
    for (int i = 0; i < allowedValues.length; i++) {
      ProfileConditionValuePO allowedValPO = allowedValues[i];
  
      // A group entry never matches a null groupAttribute, because equals(null) is false.
      if (allowedValPO instanceof ProfileConditionGroupPO) {
        ProfileConditionGroupPO groupProfileVal = (ProfileConditionGroupPO) allowedValPO;
        if (groupProfileVal.getGroupAttribute().equals(groupAttribute) && groupProfileVal.getValue().equals(value)) {
          renderName = allowedValPO.getRenderName();
        }
      } else {
        // A null groupAttribute selects plain values only, and plain entries with a null value are
        // skipped.
        if (groupAttribute == null && allowedValPO.getValue() != null && allowedValPO.getValue().equals(value)) {
          renderName = allowedValPO.getRenderName();
        }
      }
      // Stops at the first match that has a render name. A matching entry whose render name is
      // null does not stop the search.
      if (renderName != null) {
        break;
      }
    }//End: for i
    
    return renderName;
  }
  

  /**
   * Get the allowed value description, as they are displayed in the preferences page, separated by        
   * {@link #getValuesSeparator()}.
   * 
   * @return The allowed value description, as they are displayed in the preferences page, separated by  
   * {@link #getValuesSeparator()}.
   */
  @JsonIgnore
  public String getAllowedValuesDescription() {
    StringBuilder allowedValuesDescr = new StringBuilder();
    for (int i = 0; i < allowedValues.length; i++) {
      // Example: a plain "a" and a group "g(b)" with separator " " give "a g(b)". An empty array
      // gives "".
      allowedValuesDescr.append(allowedValues[i].getComposeValue());
      if (i != allowedValues.length - 1) {
        allowedValuesDescr.append(valuesSeparator);
      }
    }
    return allowedValuesDescr.toString();
  }
  
  /**
   * Check valid.
   * 
   * @throws InvalidPersistentObjException When the PO is not valid.
   * 
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // An attribute name and at least one allowed value are required; the render name, separator
    // and pattern may be null.
    if (attributeName == null) {
      throw new InvalidPersistentObjException("Null conditional attribute.");
    }
    if ((allowedValues == null) || (allowedValues.length == 0)) {
      throw new InvalidPersistentObjException("No allowed value specified.");
    }
  }
  
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }
  
  @Override
  public ProfileConditionInfoPO clone() {
    ProfileConditionInfoPO o = null;
    try {
      // The allowed values array is copied element by element, so the copy can be edited without
      // touching this instance. Null slots stay null.
      o = (ProfileConditionInfoPO) super.clone();
      if (allowedValues != null) {
        o.allowedValues = new ProfileConditionValuePO[allowedValues.length];
        for (int i = 0; i < allowedValues.length; i++) {
          if (allowedValues[i] != null) {
            o.allowedValues[i] = (ProfileConditionValuePO) allowedValues[i].clone();
          }
        }
      }
    } catch (CloneNotSupportedException e) {
      // If cloning fails, the error is logged and null is returned.
      logger.error(e.getMessage(), e);
    }
    return o;
  }
  
  /**
   * Set allowed values.
   * 
   * @param values allowed values.
   * @param sortValues <code>true</code> to sort the allowed values.
   */
  public void setAllowedValues(ProfileConditionValuePO[] values, boolean sortValues) {
    // The array is stored by reference, not copied; with sortValues it is sorted in place.
    allowedValues = values;
    if (sortValues && allowedValues != null) {
      Arrays.sort(this.allowedValues);
    }
  }

  /**
   * If multiple values are allowed.
   * 
   * @param allowsMultipleValues <code>true</code> if multiple values are allowed.
   */
  public void setAllowsMultipleValues(boolean allowsMultipleValues) {
    this.allowsMultipleValues = allowsMultipleValues;
  }
  
  @Override
  public String toString() {
    // The description part is left out entirely when the render name is null.
    return "DT: " + documentTypePattern
        + " attr: " + attributeName 
        + (attributeRenderName == null? "": (" description: \"" + attributeRenderName + "\""))
        + " vals: "
        + (allowedValues != null ? Arrays.asList(allowedValues) : null);
  }
  
  
  @Override
  public int hashCode() {
    // Derived from toString, so it reflects the printed form of every field except the separator
    // and the multiple-values flag.
    return this.toString().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    boolean eq = false;
    if (obj instanceof ProfileConditionInfoPO) {
      ProfileConditionInfoPO info = (ProfileConditionInfoPO) obj;
      eq  = Equaler.verifyEquals(documentTypePattern, info.documentTypePattern)
          && ObjectEqualityUtil.equal(allowedValues, info.allowedValues)
          && Equaler.verifyEquals(attributeName, info.attributeName)
          && Equaler.verifyEquals(attributeRenderName, info.attributeRenderName)
          && Equaler.verifyEquals(valuesSeparator, info.valuesSeparator)
          && allowsMultipleValues == info.allowsMultipleValues;
    }
    
    return eq;
  }
}
