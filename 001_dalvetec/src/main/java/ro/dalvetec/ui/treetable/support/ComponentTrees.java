package ro.dalvetec.ui.treetable.support;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

/**
 * Builds the trees of the components outlines: the components are grouped, level by level, by
 * the values of some keys (as their type, namespace or system id), and sorted.
 */
public final class ComponentTrees {

  /**
   * A level of grouping.
   */
  public static final class Level {
    /** The key grouped by, null for no grouping (only sorting). */
    final String key;
    /** Sorts the nodes of the level (the groups, or the components), may be null. */
    final Comparator<Object> comparator;

    /**
     * @param key        The key grouped by, null for none.
     * @param comparator Sorts the nodes, may be null.
     */
    @SuppressWarnings("unchecked")
    public Level(String key, Comparator<?> comparator) {
      this.key = key;
      this.comparator = (Comparator<Object>) comparator;
    }
  }

  /**
   * Makes the group nodes.
   *
   * @param <G> The group nodes.
   */
  public interface GroupMaker<G> {
    /**
     * @param key   The key of the group.
     * @param value The value of the key shared by the members.
     * @param children The children of the group.
     * @return The group node.
     */
    G makeGroup(String key, Object value, List<Object> children);
  }

  /**
   * Private constructor, static access only.
   */
  private ComponentTrees() {
  }

  /**
   * Groups the components.
   *
   * @param <G>        The group nodes.
   * @param components The components.
   * @param levels     The levels, the first one outermost; the last one may only sort.
   * @param attribute  Gives the value of a key for a component or a group.
   * @param maker      Makes the group nodes.
   * @return The top nodes (groups, or components when there is no grouping).
   */
  public static <G> List<Object> group(List<?> components, List<Level> levels,
      BiFunction<Object, String, Object> attribute, GroupMaker<G> maker) {
    return group(components, levels, 0, attribute, maker);
  }

  /**
   * @param <G>        The group nodes.
   * @param components The components.
   * @param levels     The levels.
   * @param index      The level grouped now.
   * @param attribute  Gives the value of a key.
   * @param maker      Makes the group nodes.
   * @return The nodes of the level.
   */
  private static <G> List<Object> group(List<?> components, List<Level> levels, int index,
      BiFunction<Object, String, Object> attribute, GroupMaker<G> maker) {
    List<Object> result = new ArrayList<>();
    if (index >= levels.size()) {
      result.addAll(components);
      return result;
    }
    Level level = levels.get(index);
    if (level.key == null) {
      result.addAll(components);
      if (level.comparator != null) {
        result.sort(level.comparator);
      }
      // A sorting level sorts the components; the next levels cannot group them any more.
      return result;
    }
    Map<Object, List<Object>> byValue = new LinkedHashMap<>();
    for (Object c : components) {
      Object v = attribute.apply(c, level.key);
      byValue.computeIfAbsent(v == null ? NULL : v, k -> new ArrayList<>()).add(c);
    }
    for (Map.Entry<Object, List<Object>> e : byValue.entrySet()) {
      List<Object> children = group(e.getValue(), levels, index + 1, attribute, maker);
      result.add(maker.makeGroup(level.key, e.getKey() == NULL ? null : e.getKey(), children));
    }
    if (level.comparator != null) {
      result.sort(level.comparator);
    }
    return result;
  }

  /** Stands for the null value in the groups map. */
  private static final Object NULL = new Object();

  /**
   * @param a A value.
   * @param b A value.
   * @return <code>true</code> if equal.
   */
  public static boolean same(Object a, Object b) {
    return Objects.equals(a, b);
  }

  /**
   * @param systemId A location, may be null.
   * @return The location as shown: the path of a file URL, the location itself otherwise.
   */
  public static String displayLocation(String systemId) {
    if (systemId == null) {
      return "";
    }
    if (systemId.startsWith("file:")) {
      try {
        return new File(new URI(systemId)).getPath();
      } catch (Exception e) {
        // Not a well formed file URL.
      }
    }
    return systemId;
  }
}
