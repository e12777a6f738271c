package ro.dalvetec.ecss.dita.reference.keyref;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A read only mapped map that uses caching.
 * 
 * @param <S>
 *          the source type
 * @param <T>
 *          the target type
 */
public abstract class ReadOnlyMappedMap<S, T> extends LinkedHashMap<String, T> {

  /**
   * Error message for all the modifying methods
   */
  private static final String UNMODIFIABLE_MESSAGE = "Keys are not modifyable";

  /**
   * The wrapped map
   */
  private Map<String, S> source;

  /**
   * The cache object
   */
  private Map<S, T> cache = new HashMap<>();

  /**
   * Constructor
   * 
   * @param source
   *          The map to be wrapped
   */
  public ReadOnlyMappedMap(LinkedHashMap<String, S> source) {
    // The map is held, not copied, so later changes to it show through this view. The inherited
    // map storage itself stays empty.
    this.source = source;
  }

  @Override
  public T get(Object key) {
    // A missing key reaches transform as null, so transform must accept null.
    return computeValue(source.get(key));
  }

  @Override
  public boolean containsKey(Object key) {
    return source.containsKey(key);
  }

  @Override
  public boolean isEmpty() {
    return source.isEmpty();
  }

  @Override
  public int size() {
    return source.size();
  }

  @Override
  public Set<String> keySet() {
    // This is the source's own key set, so removing through it removes from the source.
    return source.keySet();
  }

  @Override
  public Collection<T> values() {
    // A new list is built on each call, in source order. containsValue therefore transforms every
    // value.
    return source.values().stream()
        .map(this::computeValue)
        .collect(Collectors.toList());
  }

  @Override
  public boolean containsValue(Object value) {
    return values().contains(value);
  }

  @Override
  public T getOrDefault(Object key, T defaultValue) {
    // containsKey is checked first, so a key mapped to null gives transform(null), not
    // defaultValue.
    if (source.containsKey(key)) {
      return computeValue(source.get(key));
    }
    return defaultValue;
  }

  @Override
  public Set<java.util.Map.Entry<String, T>> entrySet() {
    // Collectors.toSet does not keep source order, unlike keySet and forEach. The entries are
    // copies, so setValue does not reach the source.
    return source.entrySet()
        .stream()
        .map(e -> new SimpleEntry<String, T>(e.getKey(), computeValue(e.getValue())))
        .collect(Collectors.toSet());
  }

  @Override
  public void forEach(BiConsumer<? super String, ? super T> action) {
    source.forEach((k, v) -> action.accept(k, computeValue(v)));
  }

  @Override
  public void putAll(Map<? extends String, ? extends T> m) {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  @Override
  public T remove(Object key) {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  @Override
  public T put(String key, T value) {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  @Override
  public T compute(String key, BiFunction<? super String, ? super T, ? extends T> remappingFunction) {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  @Override
  public T computeIfAbsent(String key, Function<? super String, ? extends T> mappingFunction) {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  @Override
  public T computeIfPresent(String key, BiFunction<? super String, ? super T, ? extends T> remappingFunction) {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  @Override
  public boolean replace(String key, T oldValue, T newValue) {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  @Override
  public boolean remove(Object key, Object value) {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  @Override
  public T replace(String key, T value) {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  @Override
  public void replaceAll(BiFunction<? super String, ? super T, ? extends T> function) {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  @Override
  public T merge(String key, T value, BiFunction<? super T, ? super T, ? extends T> remappingFunction) {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  @Override
  public T putIfAbsent(String key, T value) {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  @Override
  public void clear() {
    throw new UnsupportedOperationException(UNMODIFIABLE_MESSAGE);
  }

  /**
   * @param obj
   *          to be checked
   * @return true if the other object is a wrapper object and the wrapped object is equals.
   */
  @Override
  public boolean equals(Object obj) {
    // Only the source is compared; the cache and the transform results are ignored.
    if (obj != null && this.getClass() == obj.getClass()) {
      return ((ReadOnlyMappedMap<?, ?>) obj).source.equals(source);
    }
    return false;
  }

  /**
   * @return the wrapped object hash code
   */
  @Override
  public int hashCode() {
    return source.hashCode();
  }

  /**
   * @return the wrapped object String representation
   */
  @Override
  public String toString() {
    return source.toString();
  }

  /**
   * Computes the target value for the given source value. Will do the
   * computation for one specific key just once.
   * 
   * @param key
   *          the source value
   * @return the cached target value
   */
  private T computeValue(S key) {
    // The cache is keyed by source value, not by map key, so equal values under two keys share one
    // result. A null result is not stored, so transform runs again on the next call. Entries are
    // never evicted, even after the source drops them.
    return cache.computeIfAbsent(key, this::transform);
  }

  /**
   * This method is called to compute the target value for the given source value.
   * 
   * @param sourceValue
   *          the source value
   * @return the target value
   */
  protected abstract T transform(S sourceValue);
}
