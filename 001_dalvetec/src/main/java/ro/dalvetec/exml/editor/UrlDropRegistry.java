package ro.dalvetec.exml.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * The url drop registry.
 */
public class UrlDropRegistry {

  /**
   * The url drop listeners.
   */
  private final List<UrlDropListener> urlDropListeners = new ArrayList<>();

  /**
   * Adds an url drop listener.
   */
  public void addUrlDropListener(UrlDropListener urlDropListener) {
    urlDropListeners.add(urlDropListener);
  }
}
