package ro.dalvetec.ecss.dita;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.contentcompletion.xml.CIValue;

/**
 * Extension of CIValue which also has a level and an optional parent path.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(
  classes = SkipLevel.PRIVATE,
  fields = SkipLevel.PRIVATE,
  methods = SkipLevel.PRIVATE
)
public class CILevelValue extends CIValue {
  
  /**
   * Level
   */
  private int level = 0;
  
  /**
   * Presentation name
   */
  private String presentationName;

  /**
   * Qualifying path of this value, if any.
   */
  private final String[] parentPath;
  
  /**
   * Constructor
   */
  public CILevelValue(String insertString, int level) {
    // Values built this way have no parent path, so getParentPath returns null for them.
    this(insertString, level, null);
  }
  
  /**
   * Constructor
   */
  public CILevelValue(String insertString, int level, String[] parentPath) {
    super(insertString);
    this.level = level;
    this.parentPath = parentPath;
  }

  @Override
  public boolean equals(Object o) {
    boolean equals = false;
    if (o instanceof CILevelValue) {
      CILevelValue civ2 = (CILevelValue) o;
      // Only the inherited state and the level decide equality; presentation name and parent path
      // are ignored, so values differing only in parent path are equal.
      equals = super.equals(o) && level == (civ2.level);
    }
    return equals;
  }
  
  @Override
  public int hashCode() {
    // Uses the same fields as equals. The level is hashed as its decimal string, so level 2 adds
    // "2".hashCode(), which is 50.
    return super.hashCode() + ("" + level).hashCode();
  }
 
  /**
   * Get level
   */
  public int getLevel() {
    return level;
  }
 
  /**
   * Get presentation name. When not set will return {@link #getInsertString()}
   */
  public String getPresentationName() {
    // Falls back to the insert string while no presentation name is set, including after it is set
    // back to null.
    return (presentationName != null) ? presentationName : getInsertString();
  }
 
  /**
   * @param presentationName the presentationName to set
   */
  public void setPresentationName(String presentationName) {
    this.presentationName = presentationName;
  }

  /**
   * @return the parentPath if any.
   */
  public String[] getParentPath() {
    // The stored array itself is returned, not a copy, so changes made by a caller are seen by
    // this value.
    return parentPath;
  }
}
