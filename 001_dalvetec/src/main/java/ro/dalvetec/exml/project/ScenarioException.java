package ro.dalvetec.exml.project;

import java.io.File;
import java.net.URL;

/**
 * The scenario exception.
 */
public interface ScenarioException {
  /**
   * On closed.
   */
  void onClosed();

  /**
   * On refresh.
   */
  void onRefresh();

  /**
   * On url changed.
   * @param url The url.
   * @param isFromBroker The is from broker.
   */
  void onUrlChanged(URL url, boolean isFromBroker);

  /**
   * On file changed.
   * @param file The file.
   */
  void onFileChanged(File file);
}
