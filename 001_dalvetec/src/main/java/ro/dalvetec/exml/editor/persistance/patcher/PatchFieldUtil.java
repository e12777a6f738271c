package ro.dalvetec.exml.editor.persistance.patcher;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import ro.dalvetec.annotations.dt.PersistentObjectField;

/**
 * Finds the fields of the persistent objects that the patches work on.
 */
public final class PatchFieldUtil {

  /**
   * The names of the fields that identify a persistent object in a list, by preference.
   */
  private static final String[] KEY_FIELD_NAMES = {"id", "key", "name"};

  /**
   * Private constructor: static methods only.
   */
  private PatchFieldUtil() {
  }

  /**
   * Returns the field that identifies the objects of a class in a list: the field marked as
   * holding an identifier or, failing that, the first of its <code>id</code>, <code>key</code>
   * or <code>name</code> instance fields, declared in the class or one of its superclasses.
   *
   * @param type The class of the objects.
   * @return The accessible field, or <code>null</code> if the class has none.
   */
  public static Field getKeyField(Class<?> type) {
    for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        PersistentObjectField pof = f.getAnnotation(PersistentObjectField.class);
        if (pof != null && pof.isIDTypeVariables() && !Modifier.isStatic(f.getModifiers())) {
          f.setAccessible(true);
          return f;
        }
      }
    }
    for (String name : KEY_FIELD_NAMES) {
      for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
        try {
          Field f = c.getDeclaredField(name);
          if (!Modifier.isStatic(f.getModifiers())) {
            f.setAccessible(true);
            return f;
          }
        } catch (NoSuchFieldException | SecurityException e) {
          // Look in the superclass.
        }
      }
    }
    return null;
  }
}
