package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.project.ProjectChangeEvent;

/**
 * A list of URLs with a type
 */
public class UrlList extends ProjectChangeEvent {

  /**
   * Constructor
   * 
   * @param urls Key definitions
   * @param type The type
   */
  public UrlList(List<URL> urls, int type) {
    // Both arguments are passed unchanged to ProjectChangeEvent.
    super(urls, type);
  }
}
