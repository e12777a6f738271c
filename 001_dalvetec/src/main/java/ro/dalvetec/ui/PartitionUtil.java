package ro.dalvetec.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits lists into parts.
 */
public class PartitionUtil {

  /**
   * Private constructor, static access only.
   */
  private PartitionUtil() {
  }

  /**
   * Splits a list into consecutive parts of a size (the last one may be shorter).
   *
   * @param list The list.
   * @param size The size of the parts, at least 1.
   * @return The parts.
   */
  public static <T> List<List<T>> partition(List<T> list, int size) {
    if (size < 1) {
      throw new IllegalArgumentException("Bad part size: " + size);
    }
    List<List<T>> parts = new ArrayList<>();
    for (int i = 0; i < list.size(); i += size) {
      parts.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + size))));
    }
    return parts;
  }
}
