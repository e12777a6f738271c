package ro.dalvetec.basic.util.concurrent;

/**
 * Class for lazy initialization of an immutable object.
 * The value is computed by {@link #init()} on the first call of {@link #get()}.
 */
public abstract class LazyImmutable<T> {
  /**
   * Whether the value has been initialized.
   */
  private volatile boolean initialized; 
  /**
   * Written before the volatile flag, so any thread that reads initialized as true also sees this
   * value.
   */
  private T value;
  
  /**
   * Get the value, initializing it on the first call.
   * 
   * @return The hold value.
   */
  public T get() {
    if (!initialized) {
      synchronized (this) {
        // The second check under the lock keeps init from running twice. If init throws, the flag
        // stays false and the next get retries.
        if (!initialized) {
          T t = init();
          value = t;
          initialized = true;
          return t;
        }
      }
    }
    return value;
  }
  
  /**
   * Initialize the hold value if needed.
   * 
   * @return  The hold value. Called exactly once.
   */
  protected abstract T init();
}
