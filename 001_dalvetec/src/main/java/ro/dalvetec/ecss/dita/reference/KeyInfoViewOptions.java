package ro.dalvetec.ecss.dita.reference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Options bean to keep view configuration;
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE,
methods = SkipLevel.PRIVATE,
fields = SkipLevel.PRIVATE)
public class KeyInfoViewOptions implements PersistentObject{
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(KeyInfoViewOptions.class.getName());
  
  /**
   * If the keys should be sorted by name
   */
  private boolean isSortKeyCardsByName;
  
  /**
   * The key types filter.
   */
  private int keysTypeToShow;
  
  /**
   * Constructor of the Serializable object.
   */
  public KeyInfoViewOptions() {
    // By default, sort by key name is disabled
    isSortKeyCardsByName = false;
    // Default types filter.
    keysTypeToShow = 0;
  }
  
  /**
   * Constructor of the Serializable object.
   * 
   * @param 	isSortKeyCardsByName	True to sort by key (card view).
   * @param keysTypeToShow The key types filter.
   * 
   */
  public KeyInfoViewOptions(boolean isSortKeyCardsByName, int keysTypeToShow){
   // No range is checked on the filter value here or in checkValid; any int is kept.
   this.isSortKeyCardsByName = isSortKeyCardsByName;
   this.keysTypeToShow = keysTypeToShow;
  }

  /**
   * Check the valid serialization state of this object.
   * 
   * @throws InvalidPersistentObjException
   *           If any of the values is not valid.
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
  /**Nothing is mandatory **/
  }
  
  /**
   * Get the names of the fields that should not be persistent. These fields
   * will not be saved, the default value is applied when the options will be
   * read again.
   * 
   * @return The names of the fields that should not be persistent.
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    // Null means no field is excluded, so both the sort flag and the type filter are saved.
    return null;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#clone()
   */
  @Override
  public Object clone() {
    KeyInfoViewOptions returnVal = null;
    try {
      // Both fields are primitives, so the shallow copy is a full copy. If cloning is refused, the
      // error is logged and null is returned.
      returnVal = (KeyInfoViewOptions) super.clone();
    } 
    catch(CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    return returnVal;
  }

  /**
   * Gets if the key cards view should sort the key info by name.
   * 
   * @return 	<code>true</code> If the key cards view should sort the key info 
   * by name.
   */
  public boolean isSortKeyCardsByName() {
    return isSortKeyCardsByName;
  }

  /**
   * Sets if the key cards view should sort the key info by name.
   * 
   * @param isSortKeyCardsByName 	<code>true</code> If the key cards 
   * view should sort the key info by name.
   */
  public void setSortKeyCardsByName(boolean isSortKeyCardsByName) {
    this.isSortKeyCardsByName = isSortKeyCardsByName;
  }
  
  /**
   * Gets the selected type of keys to show from the available types.
   * @return The flag for the keys to show by name.
   */
  public int getKeysToShow() {
    // The value is stored and returned exactly as set; 0 is the default from the no-argument
    // constructor.
    return this.keysTypeToShow;
  }
  
  /**
   * Sets the selected type of keys to show.
   *
   * @param keysTypeToShow The flag for keys to show by name. 
   */
  public void setKeysToShow(int keysTypeToShow) {
    this.keysTypeToShow = keysTypeToShow;
  }
}
