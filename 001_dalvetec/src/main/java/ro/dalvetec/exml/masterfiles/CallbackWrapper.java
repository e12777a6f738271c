package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.List;

/**
 * The callback wrapper.
 */
public class CallbackWrapper {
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
}
