package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;
import ro.dalvetec.io.ProgressEvent;

/**
 * The master files callback.
 */
public interface MasterFilesCallback {
  /**
   * Set master files.
   * @param files The files.
   */
  void setMasterFiles(List<URL> files);

  /**
   * Set status message.
   * @param message The message.
   */
  void setStatusMessage(String message);

  /**
   * Done.
   */
  void done();

  /**
   * Change details message.
   * @param message The message.
   */
  void changeDetailsMessage(String message);

  /**
   * Change.
   * @param event The event.
   */
  void change(ProgressEvent event);

  /**
   * Is canceled.
   * @return The canceled.
   */
  boolean isCanceled();

  /**
   * Get request type.
   * @return The request type.
   */
  RequestType getRequestType();

  /**
   * Set reachable resources.
   * @param files The files.
   */
  void setReachableResources(List<String> files);

  /**
   * What a master files request asks for.
   */
  enum RequestType {
    /** get master files. */
    GET_MASTER_FILES,
    /** get direct reachable resources. */
    GET_DIRECT_REACHABLE_RESOURCES,
    /** get all reachable resources. */
    GET_ALL_REACHABLE_RESOURCES,
    /** get direct incoming resources. */
    GET_DIRECT_INCOMING_RESOURCES
  }
}
