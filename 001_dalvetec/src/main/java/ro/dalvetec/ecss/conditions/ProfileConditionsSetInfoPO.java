package ro.dalvetec.ecss.conditions;

import java.util.Iterator;
import java.util.Map;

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
import ro.dalvetec.options.SerializableLinkedHashMap;

/**
 * Condition set user specified.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class ProfileConditionsSetInfoPO implements PersistentObject {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProfileConditionsSetInfoPO.class.getName());
  
  /**
   * A mapping between an attribute name and an array of String representing its values. 
   */
  private SerializableLinkedHashMap<String, String[]> conditions = new SerializableLinkedHashMap<String, String[]>();
  
  /**
   * The pattern as from {@link DocTypeIdMatcher} identifying 
   * the DocumentType to which this ConditionalInfo applies to. 
   * The pattern have the same form as the public_id String returned by schemas
   * id. <table>
   * 
   * <tr>
   * <th>Schema type</th>
   * <th>value</th>
   * </tr>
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
   */
  private String documentTypePattern = null;
  
  /**
   * The condition set name that identifies a condition set per DTD/XSD. Other condition sets 
   * with the same or other names can exist in the same document.
   */
  private String conditionSetName = null;
  
  /**
   * A valid absolute or relative path. Relative toward the current opened document.
   */
  private String ditavalFile = null;
  
  /**
   * TRUE if you want to use ditaval or false if you want to use ECSS settings.
   */
  private boolean useDITAVAL;
  
  /**
   * The shortcut which can be applied on the selected text.
   */
  private String shortcut;
  
  /**
   * Constructor for persistent state.
   */
  public ProfileConditionsSetInfoPO() {

  }
  
  /**
   * Constructs an object that stores information about a user specified
   * condition set.
   * 
   * @param conditions Object condition set.
   * @param docTypePattern The applied document type pattern.
   * @param conditionSetName The name of the condition set.
   */
  public ProfileConditionsSetInfoPO(
      SerializableLinkedHashMap<String, String[]> conditions,
      String docTypePattern,
      String conditionSetName) {
    // Defaults to no DITAVAL file, useDITAVAL false and no shortcut.
    this(conditions, docTypePattern, conditionSetName, null, false, null);
  }
  
  /**
   * Constructs an object that stores information about a user specified
   * condition set.
   * 
   * @param conditions The condition set mapping between attribute name to values.
   * @param docTypePattern The applied document type pattern.
   * @param conditionSetName The name of the condition set.
   * @param ditavalFileLocation The DITAVAL file location (relative to the current document).
   * @param useDitaval <code>true</code> if you want to use DITAVAL attributes, or <code>false</code>
   *    if you want to use non-persistent ECSS attributes.
   */
  public ProfileConditionsSetInfoPO(
      SerializableLinkedHashMap<String, String[]> conditions,
      String docTypePattern, 
      String conditionSetName, 
      String ditavalFileLocation, 
      boolean useDitaval) {
    this(conditions, docTypePattern, conditionSetName, ditavalFileLocation, useDitaval, null);
  }
  
  /**
   * Constructs an object that stores information about a user specified
   * condition set.
   * 
   * @param conditions The condition set mapping between attribute name to values.
   * @param docTypePattern The applied document type pattern.
   * @param conditionSetName The name of the condition set.
   * @param ditavalFileLocation The DITAVAL file location (relative to the current document).
   * @param useDitaval <code>true</code> if you want to use DITAVAL attributes, or <code>false</code>
   *    if you want to use non-persistent ECSS attributes.
   * @param shortcut The shortcut which can be applied on the selected text.
   */
  public ProfileConditionsSetInfoPO(
      SerializableLinkedHashMap<String, String[]> conditions,
      String docTypePattern, 
      String conditionSetName, 
      String ditavalFileLocation, 
      boolean useDitaval,
      String shortcut) {
    // The map is stored by reference, so later changes made by the caller are visible here.
    this.conditions = conditions;
    documentTypePattern = docTypePattern;
    this.conditionSetName = conditionSetName;
    ditavalFile = ditavalFileLocation;
    useDITAVAL = useDitaval;
    this.shortcut = shortcut;
  }
  
  /**
   * Sets the set of conditions.
   * 
   * @param conditions Set of conditions mapping attribute name 
   *   to array of string values.
   */
  public void setConditions(SerializableLinkedHashMap<String, String[]> conditions) {
    this.conditions = conditions;
  }
  
  /**
   * Get set of conditions.
   * 
   * @return Set of conditions.
   */
  public Map<String, String[]> getConditions() {
    // Returns the live map, not a copy.
    return conditions;
  }
  
  /**
   * Sets the document type applied to.
   * 
   * @param docTypePattern The document type applied to.
   */
  public void setDocumentTypePattern(String docTypePattern) {
    this.documentTypePattern = docTypePattern;
  }
  
  /**  
   * The pattern as from {@link DocTypeIdMatcher} identifying the DocumentType to which
   * this ConditionalInfo applies to. The pattern have the same form as
   * the public_id String returned by different type of schema.
   * 
   * @return The <b>DocTypeIdMatcher</b> pattern. 
   */
  public String getDocumentTypePattern() {
    return documentTypePattern;
  }
  
  /**
   * Sets the condition set name.
   * 
   * @param conditionSetName The name.
   */
  public void setConditionSetName(String conditionSetName) {
    this.conditionSetName = conditionSetName;
  }
  
  /**
   * Gets the condition set name.
   * 
   * @return The condition set name.
   */
  public String getConditionSetName() {
    return conditionSetName;
  }
  
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The conditions map is appended straight after the use-DITAVAL flag, without a separating
    // label.
    builder.append("DT: ")
        .append(documentTypePattern)
        .append(" set name: ")
        .append(conditionSetName)
        .append(" ditaval: ")
        .append(ditavalFile)
        .append(" use ditaval: ")
        .append(useDITAVAL)
        .append(conditions);
    
    //Add shortcut
    builder.append(" shortcut ").append(shortcut);
    return builder.toString();
  }
  
  @Override
  public int hashCode() {
    // Derived from the scalar fields and the number of conditions, all of which equals compares.
    int hash = useDITAVAL ? 1 : 0;
    hash = 31 * hash + (documentTypePattern != null ? documentTypePattern.hashCode() : 0);
    hash = 31 * hash + (conditionSetName != null ? conditionSetName.hashCode() : 0);
    hash = 31 * hash + (ditavalFile != null ? ditavalFile.hashCode() : 0);
    hash = 31 * hash + (shortcut != null ? shortcut.hashCode() : 0);
    hash = 31 * hash + (conditions != null ? conditions.size() : 0);
    return hash;
  }
  
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Only the set name is required; the conditions, pattern, DITAVAL file and shortcut may all be
    // null.
    if (conditionSetName == null) {
      throw new InvalidPersistentObjException("Null condition set name.");
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }
  
  @Override
  public Object clone() {
    ProfileConditionsSetInfoPO po = null;
    try {
      po = (ProfileConditionsSetInfoPO) super.clone();
      if (conditions != null) {
        // The copy gets the map's own clone instead of sharing the same reference.
        po.conditions = (SerializableLinkedHashMap<String, String[]>) conditions.clone();
      }
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    
    return po;
  }
  

  @Override
  public boolean equals(Object obj) {
    boolean eq  = false;
    if (obj instanceof ProfileConditionsSetInfoPO) {
      ProfileConditionsSetInfoPO info = (ProfileConditionsSetInfoPO) obj;
      eq = Equaler.verifyEquals(documentTypePattern, info.documentTypePattern) 
          && Equaler.verifyEquals(conditionSetName, info.conditionSetName)
          && Equaler.verifyEquals(ditavalFile, info.ditavalFile)
          && useDITAVAL == info.useDITAVAL
          && Equaler.verifyEquals(shortcut, info.shortcut);
      // The conditions are compared only after all the scalar fields have matched.
      if (eq) {
        if (conditions != null && info.conditions != null) {
          // With equal sizes, looking up every key of this map in the other is enough to compare
          // them. Key insertion order does not affect equality.
          if (conditions.size() == info.conditions.size()) {
            Iterator<String> cKeysIter = conditions.keySet().iterator();
            while (cKeysIter.hasNext()) {
              String key = cKeysIter.next();
              String[] val1 = conditions.get(key);
              // A key missing from the other map yields null here, which is then compared against
              // this map's array.
              String[] val2 = info.conditions.get(key);
              if (!Equaler.verifyArrayEquals(val1, val2)) {
                // Stops at the first key whose value arrays differ.
                return false;
              }
            }
          } else {
            eq = false;
          }
        } else if (conditions == null && info.conditions != null) {
          // Exactly one null map means not equal; two null maps are equal.
          eq = false;
        } else if (conditions != null && info.conditions == null) {
          eq = false;
        }
      }
    }
    return eq;
  }

  /**
   * Get the DITAVAL file.
   * 
   * @return the DITAVAL.
   */
  public String getDITAVALFile() {
    return ditavalFile;
  }

  /**
   * Set the DITAVAL file.
   * 
   * @param ditavalLocation DITAVAL file location.
   */
  public void setDitavalFile(String ditavalLocation) {
    ditavalFile = ditavalLocation;
  }
  
  /**
   * <code>true</code> if you want to use ditaval or false if you want to use ECSS settings.
   * 
   * @param useDITAVAL <code>true</code> if you want to use ditaval or false if you want to use ECSS settings.
   */
  public void setUseDITAVAL(boolean useDITAVAL) {
    this.useDITAVAL = useDITAVAL;
  }
  
  /**
   * Returns <code>true</code> if you want to use ditaval or false if you want to use ECSS settings.
   * 
   * @return <code>true</code> if you want to use ditaval or false if you want to use ECSS settings.
   */
  public boolean useDITAVAL() {
    return useDITAVAL;
  }

  /**
   * Get the shortcut which can be applied on the selected text.
   * 
   * @return the shortcut which can be applied on the selected text.
   */
  public String getShortcut() {
    return shortcut;
  }

  /**
   * Set the shortcut which can be applied on the selected text.
   * 
   * @param shortcut The shortcut which can be applied on the selected text.
   */
  public void setShortcut(String shortcut) {
    this.shortcut = shortcut;
  }
}
