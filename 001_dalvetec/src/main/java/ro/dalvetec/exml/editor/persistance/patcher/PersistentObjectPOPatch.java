/*
 * Holds an ordered list of PatchPO entries together with the key of the persistent object they
 * apply to, and is itself a persistent object. Both fields carry the persistence annotation and
 * getNotPersistentFieldNames returns null, so neither is excluded. checkValid accepts any state.
 * clone gives the copy the result of the list's own clone and shares the key string.
 */
package ro.dalvetec.exml.editor.persistance.patcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableList;

/**
 * Patch to transforms 
 */
@SkipObfuscate(
fields = SkipLevel.PRIVATE,
methods = SkipLevel.PRIVATE,
classes = SkipLevel.PRIVATE
)
public class PersistentObjectPOPatch implements PersistentObject {

	
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(PersistentObjectPOPatch.class.getName());
  
  /**
   * The list of patches.
   */
  @PersistentObjectField(
   hasEditorVariables=false
   )
  private SerializableList<PatchPO> patchList = new SerializableList<PatchPO>();

  /**
   * The key of the patched options object.
   */
  @PersistentObjectField(
   hasEditorVariables=false
   )
  private String extendedPersistentObjectKey;
  
  /**
   * Contructor used by reflectio mechanism.
   */
  public PersistentObjectPOPatch() {
  	
  }
  
  /**
   * Constructor.
   * @param patchList
   * @param persistentObjectKey
   */
  public PersistentObjectPOPatch(
          SerializableList<PatchPO> patchList, 
          String persistentObjectKey) {
    // The list is stored as given, not copied, so later changes made through the caller's
    // reference show up here.
    this.patchList = patchList;
    this.extendedPersistentObjectKey = persistentObjectKey;
  }
  
  @Override
  public void checkValid() throws InvalidPersistentObjException {
  }
  
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }
  
  /**
   * A null list stays null in the copy; only a non-null list is replaced by the result of its
   * clone.
   */
  @Override
  public Object clone() {
    PersistentObjectPOPatch result = null;
  	try {
      result = (PersistentObjectPOPatch) super.clone();
      if(patchList != null) {
          result.patchList = (SerializableList) patchList.clone();
      }
    } catch (CloneNotSupportedException e) {
    	// If super.clone throws, the error is only logged and null is returned.
    	logger.error(e.getMessage(), e);
    }
    return result;
  }

  /**
   * @return The patch list.
   */
  public SerializableList<PatchPO> getPatchList() {
    return patchList;
  }

  public String toString() {
    // String concatenation prints a null list as "Patches:null" rather than throwing.
    return "Patches:" + patchList;
  }


/**
   * @return the patchedOriginalDocumentTypePOKey
   */
  public String getPatchedOriginalDocumentTypePOKey() {
    // Returns the same value that the constructor and setExtendedPersistentObjectKey store.
    return extendedPersistentObjectKey;
  }


/**
   * @param patchedOriginalDocumentTypePOKey the patchedOriginalDocumentTypePOKey to set
   */
  public void setExtendedPersistentObjectKey(String patchedOriginalDocumentTypePOKey) {
    this.extendedPersistentObjectKey = patchedOriginalDocumentTypePOKey;
  }
}
