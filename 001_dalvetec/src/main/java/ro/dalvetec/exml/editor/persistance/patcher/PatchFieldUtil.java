package ro.dalvetec.exml.editor.persistance.patcher;

import java.lang.reflect.Field;

/**
 * The patch field util.
 */
public interface PatchFieldUtil {

  /**
   * Returns the key field.
   */
  public static Field getKeyField(Object class1) {
    return null;
  }
}
