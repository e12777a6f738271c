/*
 * Callback that ignores every master-files, status, progress and reachable-resource notification,
 * never reports itself canceled and names no request type.
 */
package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;

import ro.dalvetec.io.ProgressEvent;

/**
 * 
 * Dummy empty implementation.
 *
 */
public class EmptyMasterFilesCallback implements MasterFilesCallback {

  @Override
  public void setMasterFiles(List<URL> files) {}

  @Override
  public void setStatusMessage(String message) {}

  @Override
  public void done() {}

  @Override
  public void changeDetailsMessage(String message) {}

  @Override
  public void change(ProgressEvent event) { }

  @Override
  public boolean isCanceled() {
    return false;
  }

  @Override
  public RequestType getRequestType() {
    // Returns no request type at all, so a caller that reads it must handle null.
    return null;
  }

  @Override
  public void setReachableResources(List<String> files) {}

}
