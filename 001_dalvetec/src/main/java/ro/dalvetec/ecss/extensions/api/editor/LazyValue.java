package ro.dalvetec.ecss.extensions.api.editor;

/**
 * A value computed only when it is asked for, such as the values an in-place editor offers.
 *
 * @param <T> The type of the value.
 */
public interface LazyValue<T> {
  /**
   * @return The value, computed now.
   */
  T get();
}
