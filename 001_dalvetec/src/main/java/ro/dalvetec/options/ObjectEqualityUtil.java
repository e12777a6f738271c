package ro.dalvetec.options;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ro.dalvetec.basic.util.Equaler;

/**
 * Make complex equality checks of objects.
 * Supports also maps and arrays.
 *
 */
public class ObjectEqualityUtil {
  /**
   * Cache for the reflector fields.
   */
  private static final Map<Field, Field> equalityFieldCache = Collections.synchronizedMap(new HashMap<>());

  /**
   * Comparison that ignores if the value is persistent or not.
   * @param obj1 The first object.
   * @param obj2 The second object.
   * @return <code>true</code> if objects are equal.
   */
  public static boolean equal(Object obj1, Object obj2) {
    // Treats empty strings and empty arrays as null and compares every non-static, non-transient
    // field.
    return compare(obj1, obj2, false, true);
  }
  
  /**
   * Compares two objects returning true in case they are equal.
   * @param obj1 The first object.
   * @param obj2 The second object.
   * @param skipNotPersistent Skip fields marked as not persistent.
   * @return <code>true</code> in case they are both equal.
   */
  public static boolean equal(Object obj1, Object obj2, boolean skipNotPersistent) {
    return compare(obj1, obj2, skipNotPersistent, true);
  }
  
  /**
   * Compare two objects
   * @param obj1 object one
   * @param obj2 object two
   * @param skipNotPersistent if should skip not persistens options
   * @param treatEmptyAsNull when true empty arrays and empty strings are treated as null values. 
   * @return true if are equal. False otherwise.
   */
  public static boolean compare(Object obj1, Object obj2, boolean skipNotPersistent, boolean treatEmptyAsNull){
  	boolean equal = false;
  	// Covers the same instance and both being null.
  	if (obj1 == obj2){
  		equal = true;
  	} else if (obj1 != null && obj2 == null){
  		//If treat empty as null flag is activated
  		equal = false;
  		// With treatEmptyAsNull, only a zero-length array or CharSequence matches null. Example:
  		// compare("", null, false, true) is true; an empty list is not.
  		if(treatEmptyAsNull && obj1 != null){
  			//Decide if is empty or not
  			if(obj1.getClass().isArray()){
  				equal = Array.getLength(obj1) == 0;
  			} else if(obj1 instanceof CharSequence){
  				equal = ((CharSequence)obj1).length() == 0;
  			}
  		}
  	} else if (obj1 == null && obj2 != null){
  		//If treat empty as null.
  		equal = false;
  		if(treatEmptyAsNull){
  			//Decide if is empty or not
  			if(obj2.getClass().isArray()){
  				equal = Array.getLength(obj2) == 0;
  			} else if(obj2 instanceof CharSequence){
  				equal = ((CharSequence)obj2).length() == 0;
  			}
  		}
  	} else {
  		
  		// The kind of comparison is chosen from obj1's type; obj2 must be of the same kind or the
  		// result is false. Nested calls go through equal(), which always treats empty as null,
  		// even if this call passed false.
  		if (obj1.getClass().isArray()) {
  			if (obj2.getClass().isArray()) {
  				equal = arrayEquals(obj1, obj2, skipNotPersistent);
  			} else {
  				equal = false;
  			}
  		} else if (obj1 instanceof SerializableList) {
  			if (obj2 instanceof SerializableList) {
  				equal = listEquals((SerializableList) obj1, (SerializableList)obj2, skipNotPersistent);
  			} else {
  				equal = false;
  			}
  		} else if (obj1 instanceof SerializableLinkedHashMap) {
  			if (obj2 instanceof SerializableLinkedHashMap) {
  				equal = mapEquals((SerializableLinkedHashMap) obj1, (SerializableLinkedHashMap)obj2, skipNotPersistent);
  			} else {
  				equal = false;
  			}
  		} else if (obj1 instanceof PersistentObject) {
  			if (obj2 instanceof PersistentObject) {
  				equal = persistentObjectEquals((PersistentObject) obj1, (PersistentObject)obj2, skipNotPersistent);
  			} else {
  				equal = false;
  			}
  		} else {
  			equal = Equaler.verifyEquals(obj1, obj2);
  		}
  	}
  	return equal;
  }
  
  /**
   * Compares two persistent objects field by field.
   * @param obj1 The first persistent object.
   * @param obj2 The second persistent object.
   * @param skipNotPersistent <code>true</code> if not persistent fields (e.g. transient) 
   * are skipped. Those fields are usually data caches or some thread synchronization objects...
   * @return <code>true</code> if the objects are equal.
   */
  private static boolean persistentObjectEquals(PersistentObject obj1, PersistentObject obj2, boolean skipNotPersistent) {
    boolean equal = true;
    
    // The exact runtime classes must match; an instance of a subclass is never equal to its
    // superclass.
    if (obj2.getClass().equals(obj1.getClass())) {
      try {
        Class objClass = obj1.getClass();
        
        String[] notPersistentFields = null;
        if (skipNotPersistent) {
          // The names to skip come from obj1 only and are matched by name in every class of the
          // hierarchy.
          notPersistentFields = obj1.getNotPersistentFieldNames();
        }
        outerWhile:
        while ((!objClass.equals(Object.class)) && (objClass != null)) {
          Field[] fields = objClass.getDeclaredFields();
          for (int i = 0; i < fields.length; i ++) {
            if (   !Modifier.isStatic(fields[i].getModifiers())
                && !Modifier.isTransient(fields[i].getModifiers())) {
              // skip also the fields for which skipping was requested
              if (notPersistentFields != null) {
                boolean skip = false;
                for (int j = 0; j < notPersistentFields.length; j++) {
                  final String notPersistentField = notPersistentFields[j];
                  if (fields[i].getName().equals(notPersistentField)) {
                    skip = true;
                    break;
                  }
                }
                if (skip) {
                  continue;
                }
              }
              // getDeclaredFields returns new Field objects on every call, but Field.equals
              // compares declaring class, name and type, so the cache finds the Field that was
              // already made accessible.
              Field updatedField = equalityFieldCache.get(fields[i]);
              if (updatedField != null) {
                fields[i] = updatedField;
              } else {
                if (!fields[i].isAccessible()) {
                  fields[i].setAccessible(true);
                }
                equalityFieldCache.put(fields[i], fields[i]);
              }
              
              // The first differing field ends the whole walk.
              if (!equal(fields[i].get(obj1), fields[i].get(obj2), skipNotPersistent)) {
                equal = false;
                break outerWhile;
              }
            }
          }
          objClass = objClass.getSuperclass();
        }
      } catch (IllegalArgumentException e) {
        // A reflection failure counts as not equal.
        e.printStackTrace();
        equal = false;
      } catch (IllegalAccessException e) {
        e.printStackTrace();
        equal = false;
      }
    } else {
      equal = false;
    }
    
    return equal;
  }

  /**
   * Compares two maps for equality.
   * The compared entries will be traversed in order of the keys.
   * @param map1 One map
   * @param map2 Other map
   * @return true when the maps are equal.
   */
  private static boolean mapEquals(SerializableLinkedHashMap map1, SerializableLinkedHashMap map2, boolean skipNotPersistent) {
    boolean equal = false;
    // a quick test
    if (map1.size() == map2.size()) {
      // Equal sizes are required; two empty maps are equal.
      equal = true;
      // a deeper test
      Iterator keys1 = map1.keySet().iterator();
      Iterator keys2 = map2.keySet().iterator();

      while (keys1.hasNext()) {
        Object key1 = keys1.next();
        Object key2 = keys2.next();
        if (!equal(key1, key2, skipNotPersistent)) {
          equal = false;
          break;
        }

        // Each value is looked up by key in its own map and compared recursively.
        if (!equal(map1.get(key1), map2.get(key2), skipNotPersistent)) {
          equal = false;
          break;
        }
      
      }
    }
    return equal;
  }
  
  /**
   * Checks if two lists are equal.
   * @param list1 The first list.
   * @param list2 The second list.
   * @return <code>true</code> if both lists are equal.
   */
  private static boolean listEquals(SerializableList list1, SerializableList list2, boolean skipNotPersistent) {
    boolean equal = false;
    int size = list1.size();
    // Elements are compared in order, recursively; two empty lists are equal.
    if (size == list2.size()) {
      equal = true;
      
      for (int i = 0; i < size; i++) {
        if (!equal(list1.get(i), list2.get(i), skipNotPersistent)) {
          equal = false;
          break;
        }
      }
    }
    return equal;
  }
  
  /**
   * Checks if two arrays are equal.
   * @param array1 Array1
   * @param array2 Array2
   * @return <code>true</code> if arrays are equal.
   */
  private static boolean arrayEquals(Object array1, Object array2, boolean skipNotPersistent) {
    boolean equal = false;
    // Array.get boxes primitive elements, so every pair goes through the general comparison.
    int size = Array.getLength(array1);
    if (size == Array.getLength(array2)) {
      equal = true;
      for (int i = 0; i < size; i++) {
        if (!equal(Array.get(array1, i), Array.get(array2, i), skipNotPersistent)) {
          equal = false;
          break;
        }
      }
    }
    return equal;
  }
  
}
