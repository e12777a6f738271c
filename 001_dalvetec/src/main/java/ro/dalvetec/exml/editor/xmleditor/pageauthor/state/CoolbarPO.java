package ro.dalvetec.exml.editor.xmleditor.pageauthor.state;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableList;

/**
 * Persistent object that describes the state of a Coolbar component.
 * <p>
 * It saves the item order, the wrap indices and the item sizes.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class CoolbarPO implements PersistentObject {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CoolbarPO.class.getName());
  /**
   * The order of the items.
   */
  private SerializableList<Integer> itemOrder = new SerializableList<>();
  /**
   * The list of item indexes on which shall be broken the coolbar.
   */
  private SerializableList<Integer> wrapIndices = new SerializableList<>();
  /**
   * The list of wrap pieces sizes.
   */
  private SerializableList<int[]> itemSizes = new SerializableList<>(0);

  /**
   * Constructor
   */
  public CoolbarPO() {
  }

  /**
   * Constructor.
   * 
   * @param itemOrder The order of the items.
   * @param wrapIndices The wrap indices.
   * @param itemSizes The item sizes.
   */
  public CoolbarPO(SerializableList<Integer> itemOrder,
      SerializableList<Integer> wrapIndices,
      SerializableList<int[]> itemSizes) {
    // The lists are stored as given and may be null; clone tolerates null fields.
    super();
    this.itemOrder = itemOrder;
    this.wrapIndices = wrapIndices;
    this.itemSizes = itemSizes;
  }

  /**
   * Every state is accepted as valid.
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  @Override
  public Object clone() {
    Object clonedObj = null;
    try {
      // After the field-for-field copy, each non-null list is replaced by its own clone(); null
      // fields stay null.
      clonedObj = super.clone();
      CoolbarPO toClone = (CoolbarPO)clonedObj;
      if (itemOrder != null) {
        toClone.itemOrder = (SerializableList<Integer>)this.itemOrder.clone();
      }
      if (itemSizes != null) {
        toClone.itemSizes = (SerializableList<int[]>)this.itemSizes.clone();
      }
      if (wrapIndices != null) {
        toClone.wrapIndices = (SerializableList<Integer>)this.wrapIndices.clone();
      }
    } catch (CloneNotSupportedException ex) {
      // On failure the error is logged and null is returned, so callers must handle a null clone.
      logger.error(ex.getMessage(), ex);
      clonedObj = null;
    }
    return clonedObj;
  }
  
  /**
   * @return the itemSizes
   */
  public SerializableList<int[]> getItemSizes() {
    // The stored list itself is returned, so changes made through it alter this object.
    return itemSizes;
  }

  /**
   * @return the itemOrder
   */
  public SerializableList<Integer> getItemOrder() {
    return itemOrder;
  }

  /**
   * @return the wrapIndices
   */
  public SerializableList<Integer> getWrapIndices() {
    return wrapIndices;
  }  
}
