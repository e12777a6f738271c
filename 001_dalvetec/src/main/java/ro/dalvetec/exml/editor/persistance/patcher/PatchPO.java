package ro.dalvetec.exml.editor.persistance.patcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializationUtil;

/**
 * Patch to transforms 
 */
@SkipObfuscate(
fields = SkipLevel.PRIVATE,
methods = SkipLevel.PRIVATE,
classes = SkipLevel.PRIVATE
)
public class PatchPO implements PersistentObject {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(PatchPO.class.getName());
  
  /**
   * Field path: example .value.list.4.values.10
   */
  @PersistentObjectField(
   hasEditorVariables=false
   )
  private String fieldPath;
  
  /**
   * The index.
   */
  private int index;
  
  /**
   * The patch value when it is just set or add.
   */
  @PersistentObjectField(
   hasEditorVariables=false
   )
  private Object value;
  
  /**
   * The kind of patch handling.
   */
  @PersistentObjectField(
   hasEditorVariables=false
   )
  private String patchHandling = SET;

  /**
   * Object to match when removing.
   */
  private Object anchor;

  /**
   * Remove an element at index.
   */
  public static final String REMOVE_INDEX = "removeIndex";
  /**
   * Add the element.
   */
  public static final String ADD_INDEX = "addIndex";
  /**
   * Set the value.
   */
  public static final String SET = "set";
  
  /**
   * Contructor used by reflectio mechanism.
   */
  public PatchPO() {
  	// Defaults to a SET patch with no path, value or anchor and index -1, the same as the
  	// two-argument constructor called with nulls.
  	this(null, null, null, -1, PatchPO.SET);
  }

  
  /**
   * Constructor.
   * 
   * @param fieldPath The field path /xml/project/workspace/projects/.../ctl:context
   * @param value The values list.
   */
  public PatchPO(String fieldPath, Object value) {
  	// Index -1 means the whole field is set rather than one array element, as toString reports.
  	this(fieldPath, value, null, -1, PatchPO.SET);
  }

  /**
   * Constructor.
   * 
   * @param fieldPath The field path.
   * @param value The value.
   * @param anchor The element equal to this will be removed.
   * @param index Where to insert or where to remove if the anchor is null.
   * @param patchHandling Patch handling.
   */
  public PatchPO(String fieldPath, Object value, Object anchor, int index, String patchHandling) {
    this.fieldPath = fieldPath;
    this.value = value;
    this.anchor = anchor;
    this.index = index;
    this.patchHandling = patchHandling;
  }
  
  /**
   * Any combination of fields passes, including a null path or a null handling kind.
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
  }
  
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }
  
  /**
   * Value and anchor are deep-copied, so editing the copy's patch data leaves this patch
   * untouched; the path is a String and is shared. If cloning fails, the error is logged and null
   * is returned.
   */
  @Override
  public Object clone() {
    PatchPO result = null;
  	try {
      result = (PatchPO) super.clone();
      result.value = SerializationUtil.deepCopyValue(value);
      result.anchor = SerializationUtil.deepCopyValue(anchor);
    } catch (CloneNotSupportedException e) {
    	logger.error(e.getMessage(), e);
    }
    return result;
  }

  /**
   * @return The index.
   */
  public int getIndex() {
    return index;
  }

  /**
   * Set the index.
   * @param index The index.
   */
  public void setIndex(int index) {
    this.index = index;
  }

  /**
   * Set the field path.
   * @param fieldPath The field path.
   */
  public void setFieldPath(String fieldPath) {
    this.fieldPath = fieldPath;
  }
  
  /**
   * @return The patched value when just the set value.
   */
  public Object getValue() {
    return value;
  }
  
  /**
   * @return The patched field path.
   */
  public String getFieldPath() {
    return fieldPath;
  }

  /**
   * @return The kind of patch handling.
   */
  public String getPatchHandling() {
    return patchHandling;
  }
  
  
  /**
   * String value of the object
   */
  @Override
  public String toString() {
    Object value = this.value;
    // A null handling kind is reported as invalid rather than as a set.
    if(this.patchHandling != null) {
        if(this.patchHandling.equals(REMOVE_INDEX)) {
            if(anchor != null) {
                return "Patch remove from " + this.fieldPath + " index in array/list " + this.index + " Anchor: " + anchor;
            }
            return "Patch remove from " + this.fieldPath + " index in array/list " + this.index;
        }
        if(this.patchHandling.equals(SET)) {
           // For a set, a negative index means the whole field, and 0 or more names one array
           // element.
           if(this.index >= 0) {
             return "Patch set to " + this.fieldPath + " index in array " + this.index + " value " + value;
           }
           return "Patch set to " + this.fieldPath + " value " + value;
        }
        // Any kind other than REMOVE_INDEX and SET is reported as an add, including ADD_INDEX and
        // unknown strings.
        return "Patch add to " + this.fieldPath + " index in array " + this.index + " value " + value;
    } 
    return "INVALID PATCH PO";
  }


public Object getAnchor() {
  return anchor;
}


public void setValue(Object value) {
  this.value = value;
}
}
