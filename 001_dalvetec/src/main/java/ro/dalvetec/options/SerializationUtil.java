/*
 * Decides which classes and values the options serialization accepts and deep-copies such values.
 * isSerializableClass holds the list of accepted types, and isSerializableValue applies it to a
 * value's runtime class. deepCopyValue dispatches on the runtime type: PersistentObject,
 * SerializableList and SerializableLinkedHashMap values are copied through their clone methods,
 * while immutable wrappers, String, URL and File are shared as they are. Arrays are rebuilt
 * element by element.
 */
package ro.dalvetec.options;

import java.io.File;
import java.lang.reflect.Array;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class with some methods that helps us with serialization
 * 
 */
public class SerializationUtil {
	
    private static final Logger logger = LoggerFactory.getLogger(SerializationUtil.class.getName());
    

	public static boolean isSerializableClass(Class clazz){
		Class temp = clazz;
		// Only one array level is removed, so String[] is checked as String while String[][] is
		// checked as String[].
		if (temp.isArray()){
			temp = temp.getComponentType();
		}
		if (String.class.isAssignableFrom(temp)
				|| URL.class.isAssignableFrom(temp)
				|| File.class.isAssignableFrom(temp)
				|| Boolean.class.isAssignableFrom(temp)
				|| Byte.class.isAssignableFrom(temp)
				|| Character.class.isAssignableFrom(temp)
				|| Short.class.isAssignableFrom(temp)
				|| Integer.class.isAssignableFrom(temp)
				|| Long.class.isAssignableFrom(temp)
				|| Float.class.isAssignableFrom(temp)
				|| Double.class.isAssignableFrom(temp)
				|| SerializableLinkedHashMap.class.isAssignableFrom(temp)
				|| SerializableList.class.isAssignableFrom(temp)
				|| PersistentObject.class.isAssignableFrom(temp)
				|| temp.isPrimitive()
				){
			return true;
		}
		return false;
	}
	
	
	public static boolean isSerializableValue(Object value){
		// A null value counts as serializable, since there is no class to check.
		if (value == null){
			return true;
		}
		return isSerializableClass(value.getClass());
	}

	
	/**
	 * Clones a persistent value. It works only for the classes for which {@link #isSerializableClass(Class)}
	 * returns true.
	 */
	public static Object deepCopyValue(Object value){
		Object deepCopyValue = null;
		if (value == null){
			deepCopyValue = null;
		} else if (value instanceof PersistentObject){
			deepCopyValue = clonePersistentObject(value);
		} else if (value instanceof SerializableList){
			deepCopyValue = clonePersistentList(value);
		} else if (value instanceof SerializableLinkedHashMap){
			deepCopyValue = clonePersistentLinkedHashMap(value);
		} else if (value instanceof String){
			deepCopyValue = value;// Strings are immutable
		} else if (value instanceof Boolean){
			deepCopyValue = value;// Boolean are immutable
		} else if (value instanceof Integer){
			deepCopyValue = value;// Integer are immutable
		} else if (value instanceof URL){
			deepCopyValue = value;// URL is "final"
		} else if (value instanceof File){
			deepCopyValue = value;// File is "final"
		} else if (value instanceof Byte){
			deepCopyValue = value;// Byte are immutable
		} else if (value instanceof Character){
			deepCopyValue = value;// Character are immutable
		} else if (value instanceof Short){
			deepCopyValue = value;// Short are immutable
		} else if (value instanceof Float){
			deepCopyValue = value;// Float are immutable
		} else if (value instanceof Double){
			deepCopyValue = value;// Double are immutable
		} else if (value instanceof Long){
			deepCopyValue = value;// Long are immutable
		} else if (value.getClass().isArray()){
			deepCopyValue = clonePersistentArray(value);
		} else {
			// Any other type is only logged, and the method returns null for it.
			logger.error("Serializable list does not support the class: " + value.getClass());
		}
		return deepCopyValue;
	}


	private static Object clonePersistentArray(Object obj) {
		int size = Array.getLength(obj);
		// The copy keeps the component type, so an int[] stays an int[]: Array.get boxes each int,
		// deepCopyValue returns the same Integer, and Array.set unboxes it again. Nested arrays
		// recurse through deepCopyValue.
		Object value = Array.newInstance(obj.getClass().getComponentType(), new int[]{size});
		for (int i = 0; i < size; i++){
			Object  anObject = Array.get(obj, i);
			anObject = deepCopyValue(anObject);
			Array.set(value, i, anObject);
		}
		
		return value;
	}

	private static Object clonePersistentLinkedHashMap(Object value) {
		SerializableLinkedHashMap pList = ((SerializableLinkedHashMap)value);
		// How deep this copy goes depends on the clone method of SerializableLinkedHashMap, and
		// likewise of SerializableList below.
		return pList.clone();
	}

	private static Object clonePersistentList(Object value) {
		SerializableList pList = ((SerializableList)value);
		return pList.clone();
	}

	private static Object clonePersistentObject(Object value) {
		return  ((PersistentObject)value).clone();
	}

}
