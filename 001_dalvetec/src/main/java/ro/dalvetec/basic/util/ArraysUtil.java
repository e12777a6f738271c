package ro.dalvetec.basic.util;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
public final class ArraysUtil {

  /**
   * No instances.
   */
  private ArraysUtil() {
  }

  /**
   * Inserts the elements of an array into another.
   *
   * @param first The array whose component type the result has.
   * @param second The elements to insert.
   * @param index Where to insert them in the first array; negative to append them.
   * @return A new array with the elements of both.
   */
  public static Object[] mergeArrays(Object[] first, Object[] second, int index) {
    int at = index < 0 || index > first.length ? first.length : index;
    Object[] result = (Object[]) Array.newInstance(first.getClass().getComponentType(), first.length + second.length);
    System.arraycopy(first, 0, result, 0, at);
    System.arraycopy(second, 0, result, at, second.length);
    System.arraycopy(first, at, result, at + second.length, first.length - at);
    return result;
  }
}
