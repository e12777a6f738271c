package ro.dalvetec.exml.editor.finders;

import java.util.Objects;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * An entry of a working set, made of a value and an entry type.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class WorkingSetEntryPO implements PersistentObject {

  /**
   * Entry type is file.
   */
  public static final String FILE_ENTRY_TYPE = "File_entry_type";
  
  /**
   * Entry type is folder.
   */
  public static final String FOLDER_ENTRY_TYPE = "Folder_entry_type";
  
  /**
   * Entry type is advanced.
   */
  public static final String ADVANCED_ENTRY_TYPE = "Advanced_entry_type";
  
  /**
   * Type of entry
   */
  private String entryType;

  /**
   * Value of entry
   */
  private String value;

  /**
   * Default constructor
   */
  public WorkingSetEntryPO() {
  }

  /**
   * Constructor
   * 
   * @param value Value of entry
   * @param entryType Type of entry
   */
  public WorkingSetEntryPO(String value, String entryType) {

    // No validation here; empty or null values are only caught by checkValid.
    this.value = value;
    this.entryType = entryType;
  }
  
  /**
   * Get the value of the entry.
   * 
   * @return Value
   */
  public String getValue() {
    return value;
  }

  /**
   * Get the type of the entry.
   * 
   * @return The entry type.
   */
  public String getEntryType() {
    return entryType;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {

    // An empty value is rejected the same as a null one.
    if(value == null || value.length() == 0) {
      throw new InvalidPersistentObjException("A working set entry cannot have a null or empty value.");
    }
    
    // Only presence is checked; the type is not compared with the three known type constants.
    if (entryType == null || entryType.length() == 0) {
      throw new InvalidPersistentObjException("The working set entry " + value + " has an invalid type");
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }
  
  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    // The fields are immutable strings, so a new instance with the same fields is a full copy.
    return new WorkingSetEntryPO(value, entryType);
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if(obj instanceof WorkingSetEntryPO) {
      WorkingSetEntryPO entry = (WorkingSetEntryPO) obj;
      // Equality needs both value and type to match. This entry's value and type must be non-null.
      return value.equals(entry.getValue()) && entryType.equals(entry.getEntryType());
    }
    return false;
  }
  
  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal entries hash equally.
    return Objects.hash(entryType, value);
  }
  
}
