package ro.dalvetec.ecss.conditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.ObjectEqualityUtil;
import ro.dalvetec.options.PersistentObject;

/**
 * Information about profile conditional set applied on an attribute.
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class ProfileAppliedConditionSetPO implements PersistentObject {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProfileAppliedConditionSetPO.class.getName());
  
  /**
   * The applied profiling condition set name.
   */
  private String conditionSetName = null;
  
  /**
   * The pattern as from {@link DocTypeIdMatcher} identifying the DocumentType to which this ConditionalSetInfo applies to. 
   * The pattern have the same form as the public_id String returned by DTDs and schemas id.
   * 
   * <ul>
   *   <li>DITA Topic public id: <b>+//IDN dita-ot//DTD DITA Topic//EN</b></li>
   *   <li>DITA Map public id: <b>+//IDN dita-ot//DTD DITA Map//EN</b></li>
   *   <li>TEI DTD system id can be: <b>http://www.tei-c.org/release/xml/tei/custom/schema/dtd/tei_all.dtd</b></li>
   *   <li>An XSD namespace can be: <b>namespace:http://www.tei-c.org/ns/1.0</b></li>
   * </ul>
   */
  private String documentTypePattern = null;
  
  /**
   * Constructor.
   */
  public ProfileAppliedConditionSetPO() {
  }
  
  /**
   * Constructor.
   * 
   * @param dtPattern The DT pattern to use.  
   * @param conditionSetName The applied profiling condition set name.
   */
  public ProfileAppliedConditionSetPO(String dtPattern, String conditionSetName) {
    // Both values are kept as given; either may be null here, and only a null set name is rejected
    // later by checkValid.
    this.documentTypePattern = dtPattern;
    this.conditionSetName = conditionSetName;
  }
  
  /**  
   * The pattern as from {@link DocTypeIdMatcher} identifying the DocumentType to which
   * this ConditionalInfo applies to. The pattern have the same form as
   * the public_id String returned by DTDs.
   * 
   * @return The <b>DocTypeIdMatcher</b> pattern. 
   */
  public String getDocumentTypePattern() {
    return documentTypePattern;
  }
  
  /**
   * Returns the applied profiling condition set name.
   * 
   * @return the applied profiling condition set name.
   */
  public String getConditionSetName() {
    return conditionSetName;
  }

  /**
   * Sets the applied profiling condition set name.
   * 
   * @param conditionSetName the applied profiling condition set name.
   */
  public void setConditionSetName(String conditionSetName) {
    this.conditionSetName = conditionSetName;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Only the set name is required; a null document type pattern still passes validation.
    if (conditionSetName == null) {
      throw new InvalidPersistentObjException("Null conditional set name.");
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
      // A shallow copy is enough because both fields are immutable Strings. If cloning fails, the
      // error is logged and null is returned.
      o = super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    
    return o;
  }

  @Override
  public String toString() {
    return "DT: " + documentTypePattern
        + " set name: " + conditionSetName;
  }
  
  @Override
  public int hashCode() {
    // Derived from toString, which prints the same two fields that equals compares.
    return toString().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    boolean eq = false;
    if (obj instanceof ProfileAppliedConditionSetPO) {
      ProfileAppliedConditionSetPO info = (ProfileAppliedConditionSetPO) obj;
      // Two instances are equal when both the document type pattern and the set name match.
      eq  = Equaler.verifyEquals(documentTypePattern, info.documentTypePattern)
          && ObjectEqualityUtil.equal(conditionSetName, info.conditionSetName);
    }
    
    return eq;
  }
}
