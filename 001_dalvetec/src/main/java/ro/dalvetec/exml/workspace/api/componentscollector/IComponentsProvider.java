package ro.dalvetec.exml.workspace.api.componentscollector;

import java.net.URL;
import java.util.List;

/**
 * The icomponents provider.
 */
public interface IComponentsProvider {
  /**
   * Get all components.
   * @param url The url.
   * @return The all components.
   */
  List<IComponentInfo> getAllComponents(URL url);

  /**
   * Get all namespaces.
   * @param url The url.
   * @return The all namespaces.
   */
  List<INamespaceInfo> getAllNamespaces(URL url);
}
