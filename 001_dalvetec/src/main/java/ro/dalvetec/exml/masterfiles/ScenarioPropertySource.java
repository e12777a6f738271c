package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;
import ro.dalvetec.io.ProgressEvent;

/**
 * The scenario property source.
 */
public interface ScenarioPropertySource {
  /**
   * Is canceled.
   * @return The canceled.
   */
  boolean isCanceled();

  /**
   * Change.
   * @param event The event.
   */
  void change(ProgressEvent event);

  /**
   * Change details message.
   * @param message The message.
   */
  void changeDetailsMessage(String message);

  /**
   * Done.
   */
  void done();

  /**
   * Set master files.
   * @param masterFiles The master files.
   */
  void setMasterFiles(List<URL> masterFiles);

  /**
   * Set reachable files.
   * @param outDependencies The out dependencies.
   */
  void setReachableFiles(List<String> outDependencies);

  /**
   * Get request type.
   * @return The request type.
   */
  RequestType getRequestType();

  /**
   * Set status message.
   * @param message The message.
   */
  void setStatusMessage(String message);

  /**
   * What a master files request asks for.
   */
  enum RequestType {
    /** The master files of a resource. */
    GET_MASTER_FILES,
    /** The resources a resource refers to directly. */
    GET_DIRECT_REACHABLE_RESOURCES,
    /** All the resources a resource reaches. */
    GET_ALL_REACHABLE_RESOURCES,
    /** The resources that refer to a resource directly. */
    GET_DIRECT_INCOMING_RESOURCES
  }
}
