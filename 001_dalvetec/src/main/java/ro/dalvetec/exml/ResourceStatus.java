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

  /**
   * Shows the status as a dialog, blocking until {@link #closeDialog()} is called or the user
   * closes it.
   */
  void showDialog();

  /**
   * Closes the dialog shown by {@link #showDialog()}.
   */
  void closeDialog();
}
