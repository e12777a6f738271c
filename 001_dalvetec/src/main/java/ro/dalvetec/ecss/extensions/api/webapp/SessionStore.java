package ro.dalvetec.ecss.extensions.api.webapp;

import java.util.function.Supplier;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Encapsulates and manages thread-safe access to a session storage. It automatically
 * takes care of handling concurrent requests that affect the same Master Session.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface SessionStore {
  /**
   * Return the value associated with the given scope and key. The result may be null
   * if either the scope or the key doesn't exist.
   *
   * @param <T> The type of the stored value.
   *            
   * @param scope The scope where the value is stored.
   * @param key The key under which the value is stored.
   * 
   * @return The value or null if not exits.
   */
  public <T> T get(String scope, String key);
  
  /**
   * Return the value associated with the given scope and key. Also deletes it
   * from the session. The result may be null if either the scope or the key doesn't exist.
   *
   * @param <T> The type of the stored value.
   *            
   * @param scope The scope where the value is stored.
   * @param key The key under which the value is stored.
   * 
   * @return The value or null if not exits.
   */
  public <T> T getAndDel(String scope, String key);
  
  /**
   * If the specified key is not already associated with a value (or is mapped to null), 
   * uses the provided factory to calculate its value and enter it into the map.
   * 
   * @param <T> The type of the stored value.
   * 
   * @param scope The scope where the value is stored.
   * @param key The key under which the value is stored.
   * @param newValueFactory The factory that calculates a new value, to be used if the key is not in the session.
   *
   * @return The current (existing or computed) value associated with the specified scope and key,
   * or null if the computed value is null.
   */
  public <T> T computeIfAbsent(String scope, String key, Supplier<T> newValueFactory);

  /**
   * If the specified key is not already associated with a value (or is mapped to null), 
   * uses the provided factory to calculate its value and enter it into the map.
   * 
   * <p><strong>WARNING</strong> If another thread added the value for the specified
   * {@code key} before this call, this call might not ensure that the session cookie is 
   * refreshed.</p>
   * 
   * @param <T> The type of the stored value.
   * 
   * @param scope The scope where the value is stored.
   * @param key The key under which the value is stored.
   * @param newValueFactory The factory that calculates a new value, to be used if the key is not in the session.
   *
   * @return The current (existing or computed) value associated with the specified scope and key,
   * or null if the computed value is null.
   */
  public <T> T computeIfAbsentWithoutSessionCookieRefresh(
      String scope, String key, Supplier<T> newValueFactory);
  
  /**
   * If the specified key is not already associated with a value (or is mapped to null), 
   * associate it with the given value. Otherwise existing value is returned.
   * 
   * @param <T> The type of the stored value.
   * 
   * @param scope The scope where the value is stored.
   * @param key The key under which the value is stored.
   * @param value The value to associate.
   *
   * @return The current (existing or computed) value associated with the specified scope and key,
   * or null if the computed value is null.
   */
  public <T> T putIfAbsent(String scope, String key, T value);
  
  /**
   * If the specified key is not already associated with a value (or is mapped to null), 
   * associate it with the given value. Otherwise existing value is returned.
   * 
   * <p><strong>WARNING</strong> If another thread added the value for the specified
   * {@code key} before this call, this call might not ensure that the session cookie is 
   * refreshed.</p>
   * 
   * @param <T> The type of the stored value.
   * 
   * @param scope The scope where the value is stored.
   * @param key The key under which the value is stored.
   * @param value The value to associate.
   *
   * @return The current (existing or computed) value associated with the specified scope and key,
   * or null if the computed value is null.
   */
  public <T> T putIfAbsentWithoutSessionCookieRefresh(String scope, String key, T value);
  
  /**
   * Sets or replaces the given value in the session.
   * 
   * @param <T> The type of the value stored.
   * 
   * @param scope The scope where the value is stored.
   * @param key The key under which the value is stored.
   * @param value The value to store.
   */
  public <T> void put(String scope, String key, T value);
  
  /**
   * Sets or replaces the given value in the session.
   * 
   * <p><strong>WARNING: 
   * </strong> Use {@link #put(String, String, Object) } rather than this method
   * unless you know what you are doing.</p>
   * 
   * @param <T> The type of the value stored.
   * 
   * @param scope The scope where the value is stored.
   * @param key The key under which the value is stored.
   * @param value The value to store.
   */
  public <T> void putWithoutSessionCookieRefresh(String scope, String key, T value);
  
  /**
   * Removes the given key from the session.
   * 
   * @param scope The scope where the value is stored.
   * @param key The key to remove.
   */
  public void remove(String scope, String key);
  
  /**
   * Removes the given scope from the session.
   * 
   * @param scope The scope to remove.
   */
  public void invalidate(String scope);
  
  /**
   * Triggers refresh of the session cookie.
   * 
   * <p>This method should be used exclusively by methods that explicitly want to 
   * refresh the session cookie without modifying the session.</p>
   * 
   * @param scope The scope where the value is stored.
   */
  public void refreshSessionCookie(String scope);
  
  /**
   * Invalidates the whole session.
   */
  public void invalidateAll();
}
