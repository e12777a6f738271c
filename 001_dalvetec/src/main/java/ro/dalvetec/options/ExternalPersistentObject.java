package ro.dalvetec.options;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.persistance.patcher.PersistentObjectPOPatch;

/**
 * A persistent object that handles some special functions.
 * 
 *
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public interface ExternalPersistentObject extends PersistentObject, Comparable {
  
  /**
   * Get the location where the object is stored. 
   * E.g. a file, a URL etc.
   * @return The store location. If there is no store location then <code>null</code>.
   */
  public String getStoreLocation();
  
  /**
   * Set the store location.
   * 
   * @param storeLoc The store location.
   */
  public void setStoreLocation(String storeLoc);
  
  /**
   * Returns a string suitable for sorting this object.
   *  
   * @return The sortable string.
   */
  public String getSortableId();
  
  /**
   * Get the extension ID.
   * 
   * @return The ID
   */
  public String getExtensionID();
  
  /**
   * Set the extension patch corresponding to this option.
   * 
   * @param patch The patch.
   */
  public void setExtensionPatch(PersistentObjectPOPatch patch);
  
  /**
   * Get the extension patch corresponding to this option.
   * 
   * @return The patch.
   */
  public PersistentObjectPOPatch getExtensionPatch();
}
