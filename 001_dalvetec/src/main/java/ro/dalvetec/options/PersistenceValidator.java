/*
 * Checks by reflection that a class can be persisted. Every class in its superclass chain must
 * implement PersistentObject. Every persistent field, walking from the class up to Object, must
 * hold a primitive, a PersistentObject, a java.lang type or one of a few listed types.
 * validateFields first runs validateSuperclasses, then builds one instance to ask which fields to
 * skip, and uses isPersistentField to decide which fields are checked; a rejected field is
 * reported through a ValidationException2 that carries the Field.
 */
package ro.dalvetec.options;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Utility for checking of persistent object.
 * 
 */
public class PersistenceValidator{


    /**
     * Needs a no-argument constructor that Class.newInstance can reach; the instance is built only
     * so getNotPersistentFieldNames can be called on it.
     */
    public static void validateFields(Class clazz) throws ValidationException2, InstantiationException, IllegalAccessException, InvalidSuperclassException{
    	validateSuperclasses(clazz);
    	Object obj = clazz.newInstance();
    	while (clazz != null){
    		Field field[] = clazz.getDeclaredFields();
    		String notPersistentFields[] = null;
    		// The names come from the instance of the most derived class, so the same exclusion
    		// list is applied at every superclass level.
    		if (obj instanceof PersistentObject){
    			notPersistentFields = ((PersistentObject)obj).getNotPersistentFieldNames();
    		}
    		for (int i = 0; i < field.length; i++){
    			field[i].setAccessible(true);
    			if (PersistenceValidator.isPersistentField(field[i], notPersistentFields)){
    				Class fieldType = field[i].getType();
    				// Array dimensions are peeled off first, so a field of type String[][] is
    				// checked as String.
    				while (fieldType.isArray()){
    					fieldType = fieldType.getComponentType();
    				}
    				if (fieldType.isPrimitive() //primitive types
    					|| (PersistentObject.class.isAssignableFrom(fieldType))){//PersistentObject types
    					continue;
    				} else if (fieldType.getName().startsWith("java.lang")){//supported object in java.lang
    				    // Object fields are refused except the fields named value and anchor
    				    // declared in the class named PatchPO.
    				    if(fieldType.getName().equals("java.lang.Object")) {
    				        // Check if we allow java.lang.Object here
                            if(!("ro.dalvetec.exml.editor.persistance.patcher.PatchPO".equals(clazz.getName()) && (
                                "value".equals(field[i].getName()) || "anchor".equals(field[i].getName())))){
                                throw new ValidationException2(field[i], "There are not acceptable for serializing java.lang.Object fields.");
                            }
    				    }
    					continue;
    				} else if (fieldType.getName().equals("java.net.URL")//supported object in other packages
    						|| fieldType.getName().equals("java.util.HashMap") 
    						|| fieldType.getName().equals("java.io.File")  
    						|| fieldType.getName().equals("ro.dalvetec.options.SerializableList")
    						|| fieldType.getName().equals("ro.dalvetec.options.SerializableLinkedHashMap")
    						) {
    					continue;
    				}
                    // Reached only when the type matches none of the accepted kinds above.
                    throw new ValidationException2(field[i], "There are acceptable for serializing only objects from java.lang(all excl. Object), and ones derived from "
                    				+ PersistentObject.class + " but not from: " + fieldType.getName()
                    				+ " in class " + clazz);
    			}
    		}
    		// Moves one level up; the loop ends after Object, whose superclass is null.
    		clazz = clazz.getSuperclass();
    	}
    }


	private static void validateSuperclasses(Class clazz) throws InvalidSuperclassException {
		Class superClass = clazz;
		// superClass starts at clazz, so the class itself must also implement PersistentObject;
		// the walk stops at Object, and for an interface the loop body never runs.
		while (!clazz.isInterface() && !Object.class.equals(superClass)){
			if(!PersistentObject.class.isAssignableFrom(superClass)){
				throw new InvalidSuperclassException("We don't support serializing for objects that have superclasses which do not implement PersistentObject."
										+ " Class : " + clazz 
										+ " Superclass: " + superClass);
			}
			superClass = superClass.getSuperclass();
		}
	}


	/**
	 * Checks if the field should be treated as a persistent field.
	 * 
	 * @param field The field
	 * @param notPersistentFields The names of the fields that are not persistent, may be null.
	 */
    public static boolean isPersistentField(Field field, String notPersistentFields[]) {
        // Static and transient fields never persist; otherwise a field is excluded only by an
        // exact name match, and a null list excludes nothing.
        boolean isPersistent = true;
        // Check if this field will be treated as persistent
        if (  Modifier.isStatic(field.getModifiers()) ||
                Modifier.isTransient(field.getModifiers())) {
            isPersistent = false;
        } else if (notPersistentFields != null){
        	String fieldName = field.getName();
        	for (int j = 0; j < notPersistentFields.length; j++){
        		if (fieldName.equals(notPersistentFields[j])){
        			isPersistent = false;
        			break;
        		}
        	}
        }
        return isPersistent;
    }
}
