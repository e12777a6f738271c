package ro.dalvetec.componentscollector;

import java.net.URL;

/**
 * An object that describes the location of a component.
 */
public interface ComponentLocatable {
  /**
   * Constant that defines the {@link ComponentLocatable} object as "Local". 
   */
  public static final int KIND_LOCAL = 0;
  /**
   * Constant that defines the {@link ComponentLocatable} object as "Global".
   */
  public static final int KIND_GLOBAL = 1;
  /**
   * Constant that defines the {@link ComponentLocatable} object as "Reachable".
   */
  public static final int KIND_REFERENCEABLE = 3;
  /**
   * Constant that defines the {@link ComponentLocatable} object as "External".
   */
  public static final int KIND_EXTERNAL = 4;

  /**
   * @return The URL to the resource where this component is defined.
   */
  public URL getURL();
    
  /**
   * @return The type of the component (one of the KIND_xxx constants).
   */
  public int getType();
}
