package ro.dalvetec.exml.components;

/**
 * Where the content of the views and bars of the main window is registered, by key.
 */
public interface ComponentRegistry {

  /**
   * @param key The key of a view, a bar or the menu bar.
   * @param descriptor Its content.
   */
  void register(String key, ComponentDescriptor descriptor);
}
