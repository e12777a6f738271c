package ro.dalvetec.ecss.changetracking;

/**
 * Receives the change tracking view mode, which tells
 * which markers should be displayed.
 */
public interface ChangeTrackingViewModeSetter {

  /**
   * Sets change tracking view mode for content.
   * 
   * @param viewMode
   *          One of the {@link ChangeTrackingManager#MODE_ALL},
   *          {@link ChangeTrackingManager#MODE_COMMENTS},
   *          {@link ChangeTrackingManager#MODE_CHANGES} and
   *          {@link ChangeTrackingManager#MODE_NONE}.
   */
  public void setChangeTrackingViewMode(int viewMode);
}
