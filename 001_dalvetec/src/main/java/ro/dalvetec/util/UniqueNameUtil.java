package ro.dalvetec.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes names that differ from the names of the items of a list, for copies of items.
 */
public final class UniqueNameUtil {

  /** A name ending with a counter in parentheses, like "Name (2)". */
  private static final Pattern COUNTER = Pattern.compile("^(.*?)\\s*\\((\\d+)\\)$");

  /**
   * Gives the name of an item.
   *
   * @param <T> The type of the items.
   */
  public interface NameProvider<T> {
    /**
     * @param item An item.
     * @return Its name, may be <code>null</code>.
     */
    String getName(T item);
  }

  private UniqueNameUtil() {
  }

  /**
   * Makes a name that no item of the list has: the name itself if it is free, else the name
   * followed by the first free counter, <code>Name (2)</code>, <code>Name (3)</code>... (a counter
   * the name already ends with is replaced).
   *
   * @param <T> The type of the items.
   * @param name The wanted name.
   * @param items The items; items of other types are skipped.
   * @param provider Gives the names of the items.
   * @return A free name.
   */
  @SuppressWarnings("unchecked")
  public static <T> String generateUniqueName(String name, List<?> items, NameProvider<T> provider) {
    Set<String> taken = new HashSet<>();
    if (items != null) {
      for (Object item : items) {
        try {
          String n = provider.getName((T) item);
          if (n != null) {
            taken.add(n);
          }
        } catch (ClassCastException e) {
          // Not an item of the provider's type.
        }
      }
    }
    String base = name == null ? "" : name;
    if (!taken.contains(base)) {
      return base;
    }
    Matcher m = COUNTER.matcher(base);
    if (m.matches()) {
      base = m.group(1);
    }
    for (int i = 2;; i++) {
      String candidate = base + " (" + i + ")";
      if (!taken.contains(candidate)) {
        return candidate;
      }
    }
  }
}
