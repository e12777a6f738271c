package ro.dalvetec.exml;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableLinkedHashMap;
import ro.dalvetec.options.SerializableList;

/**
 * The persistent object of the On Top Frames option page.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class OnTopFramesPO implements PersistentObject {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OnTopFramesPO.class.getName());

  /**
   * Map with the frames which should be displayed on top for each content type/document type. <br>
   * Key = {@link ContentTypePageAssociationPO} <br>
   * Value = {@link SerializableList} of frames
   */
  private SerializableLinkedHashMap<ContentTypePageAssociationPO, SerializableList<String>> onTopFrames = new SerializableLinkedHashMap<ContentTypePageAssociationPO, SerializableList<String>>();

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Only a null map is rejected. An empty map passes.
    if (onTopFrames == null) {
      throw new InvalidPersistentObjException("Map cannot be null.");
    }   
  }

  /**
   * There are no not persistent fields in this class.
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * Make a clone of this object.
   */
  @Override
  public Object clone() {
    Object cloneObj = null;
    try {
      cloneObj = super.clone();

      // The clone gets its own map object, so put and clear on one instance do not change the
      // other's map.
      if(onTopFrames != null) {
        // The map
        ((OnTopFramesPO)cloneObj).onTopFrames = (SerializableLinkedHashMap<ContentTypePageAssociationPO, SerializableList<String>>) onTopFrames.clone();
      }
    } catch (CloneNotSupportedException e) {
      // When cloning is refused, the error is logged and null is returned.
      logger.error(e.getMessage(), e);
    }

    return cloneObj;
  }
  
  /**
   * Adds the frames IDs which should be displayed on top for the specified content type.
   * 
   * @param contentTypePageAssociation The content type page association object.
   * @param frames The list of frames IDs which should be displayed on top.
   */
  public void putOnTopFrames(ContentTypePageAssociationPO contentTypePageAssociation, List<String> frames) {
    // An entry with an equal key, meaning the same content type and page ID, is replaced. A new
    // key object with the same values therefore reaches the old entry.
    onTopFrames.put(contentTypePageAssociation, new SerializableList<String>(frames));
  }
  
  /**
   * Returns the list of frames IDs which should be displayed on top for the specified content type.
   * 
   * @param contentTypePageAssociation The content type page association object.
   * 
   * @return the list of frames IDs which should be displayed on top for the specified content type.
   */
  public List<String> getOnTopFrames(ContentTypePageAssociationPO contentTypePageAssociation) {
    // Lookup goes by equal content type and page ID. The result is null when nothing was put for
    // such a key.
    return onTopFrames.get(contentTypePageAssociation);
  }
  
  /**
   * Helper toString.
   */
  @Override
  public String toString(){
    return getClass().getName() + " -- " + onTopFrames;
  }
  
  /**
   * Clear the onTop frames.
   */
  public void clear() {
    // The map is emptied but stays non-null, so checkValid still passes.
    onTopFrames.clear();
  }
  
}
