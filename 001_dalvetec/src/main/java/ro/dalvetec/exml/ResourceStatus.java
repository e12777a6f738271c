package ro.dalvetec.exml;

/**
 * Resource status. Informs about the size of a resource and allows refreshing its size.
 * 
 */
public interface ResourceStatus {
  /**
   * Get the size of the resource.
   * 
   * @return The size of the resource.
   */
  int size();
  
  /**
   * Refresh the size of the resource.
   */
  void refresh();
}
