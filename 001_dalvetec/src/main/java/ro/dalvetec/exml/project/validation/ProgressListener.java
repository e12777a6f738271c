package ro.dalvetec.exml.project.validation;

import java.net.URL;
import ro.dalvetec.io.ProgressCallback;

/**
 * The progress listener.
 */
public interface ProgressListener {
  /**
   * On progress.
   * @param workingResource The working resource.
   * @param progressInPercentage The progress in percentage.
   * @param callback The callback.
   */
  void onProgress(URL workingResource, int progressInPercentage, ProgressCallback callback);
}
