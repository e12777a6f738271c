package ro.dalvetec.exml.masterfiles;

import ro.dalvetec.io.ProgressEvent;

import java.net.URL;
import java.util.List;

/**
 * The callback wrapper.
 */
public class CallbackWrapper implements MasterFilesCallback {
  /** The master files callback. */
  private MasterFilesCallback masterFilesCallback;
  /** The request type. */
  private MasterFilesCallback.RequestType requestType;
  /** The list. */
  private List<URL> list;

  /**
   * Constructor.
   * @param masterFilesCallback The master files callback.
   * @param requestType The request type.
   * @param list The list.
   */
  public CallbackWrapper(MasterFilesCallback masterFilesCallback, MasterFilesCallback.RequestType requestType, List<URL> list) {
    this.masterFilesCallback = masterFilesCallback;
    this.requestType = requestType;
    this.list = list;
  }

  @Override
  public void setMasterFiles(List<URL> files) {
    // W6 TODO
  }

  @Override
  public void setStatusMessage(String message) {
    // W6 TODO
  }

  @Override
  public void done() {
    // W6 TODO
  }

  @Override
  public void changeDetailsMessage(String message) {
    // W6 TODO
  }

  @Override
  public void change(ProgressEvent event) {
    // W6 TODO
  }

  @Override
  public boolean isCanceled() {
    // W6 TODO
    return false;
  }

  @Override
  public RequestType getRequestType() {
    // W6 TODO
    return null;
  }

  @Override
  public void setReachableResources(List<String> files) {
    // W6 TODO
  }
}
