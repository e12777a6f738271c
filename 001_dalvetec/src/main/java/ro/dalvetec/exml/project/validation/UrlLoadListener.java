package ro.dalvetec.exml.project.validation;

import java.net.URL;

import ro.dalvetec.io.ProgressInputStream;

/**
 * Listener for a {@link ro.dalvetec.io.ProgressInputStream}.
 */
public interface UrlLoadListener {
  /**
   * Called for load events of a {@link ro.dalvetec.io.ProgressInputStream}. 
   * 
   * @param url URL to load.
   * @param event Identify the load event.
   * @param progressInputStream progress input stream.
   */
  public void notifyLoad(URL url, int event, ProgressInputStream progressInputStream);
}
