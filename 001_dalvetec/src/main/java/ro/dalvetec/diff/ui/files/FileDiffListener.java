package ro.dalvetec.diff.ui.files;

import java.net.URL;

/**
 * FileDiffListener - Listener notified by a file comparison.
 *
 */
public interface FileDiffListener {
  /**
   * Set the URLs of the compared files.
   *
   * @param left      URL for the left file.
   * @param right     URL for the right file.
   * @param ancestor  URL for the ancestor file.
   * @param result    URL to the result file.
   */
  public void setUrls(URL left, URL right, URL ancestor, URL result);

  /**
   * Enable buttons on the left file.
   *
   * @param state {@code true} to enable, {@code false} to disable.
   */
  public void setLeftEnabled(boolean state);

  /**
   * Enable buttons on the right file.
   *
   * @param state {@code true} to enable, {@code false} to disable.
   */
  public void setRightEnabled(boolean state);
  
  /**
   * Check if is busy.
   * 
   * @return <code>true</code> if is busy.
   */
  public boolean isBusy();
}
