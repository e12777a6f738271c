package ro.dalvetec.componentscollector;

import java.net.URL;
import java.util.List;

/**
 * generic holder of components
 */
public interface ResourceComponents<TComponent extends ComponentMetadata, TDirective extends ComponentLocatable> {

  /**
   * Get the list of components.
   *
   * @return the components
   */
  public List<TComponent> getComponents();

  /**
   * Get the include type directives.
   *
   * @return a list with all the include type directives.
   */
  public List<TDirective> getDirectives();

  /**
   * Get the last modified time stamp on the parsed file.
   *
   * @return the last modified time stamp
   */
  public long getLastModified();

  /**
   * Get the full URL of the parsed file
   *
   * @return the full URL
   */
  public URL getUrl();

  /**
   * Get the list of URLs for the resources that included this resource.
   *
   * @return the list of including resource URLs.
   */
  public List<String> getCollectedFrom();

  /**
   * Adds a 'parent' resource to the list of resources that included this resource.
   *
   * @param nodeSystemURL the URL of the resource that included this resource.
   */
  public void addCollectedFrom(String nodeSystemURL);
}
