package ro.dalvetec.exml.masterfiles;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.io.ProgressEvent;

/**
 * Hands the answer of the project master files service to a callback, with the master files of
 * the validation scenarios added: the project finds its own master files and reachable resources,
 * the validation files come from the validation scenarios.
 */
public class CallbackWrapper implements MasterFilesCallback {
  /** The callback that gets the answer. */
  private final MasterFilesCallback delegate;
  /** What the request asks for. */
  private final MasterFilesCallback.RequestType requestType;
  /** The master files of the validation scenarios, may be <code>null</code>. */
  private final List<URL> validationFiles;

  /**
   * Constructor.
   *
   * @param delegate The callback that gets the answer.
   * @param requestType What the request asks for.
   * @param validationFiles The master files of the validation scenarios, may be <code>null</code>.
   */
  public CallbackWrapper(MasterFilesCallback delegate, MasterFilesCallback.RequestType requestType,
      List<URL> validationFiles) {
    this.delegate = delegate;
    this.requestType = requestType;
    this.validationFiles = validationFiles;
  }

  /**
   * Gives the master files the project found, followed by the validation files it did not list.
   */
  @Override
  public void setMasterFiles(List<URL> files) {
    List<URL> all = new ArrayList<>();
    if (files != null) {
      all.addAll(files);
    }
    if (validationFiles != null) {
      for (URL file : validationFiles) {
        if (!contains(all, file)) {
          all.add(file);
        }
      }
    }
    delegate.setMasterFiles(all);
  }

  /**
   * Gives the resources the project found, followed by the validation files it did not list.
   */
  @Override
  public void setReachableResources(List<String> files) {
    List<String> all = new ArrayList<>();
    if (files != null) {
      all.addAll(files);
    }
    if (validationFiles != null) {
      for (URL file : validationFiles) {
        if (!all.contains(file.toExternalForm())) {
          all.add(file.toExternalForm());
        }
      }
    }
    delegate.setReachableResources(all);
  }

  /**
   * @param urls URLs.
   * @param url A URL.
   * @return <code>true</code> if a URL of the list has the same external form.
   */
  private static boolean contains(List<URL> urls, URL url) {
    for (URL u : urls) {
      if (u.toExternalForm().equals(url.toExternalForm())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setStatusMessage(String message) {
    delegate.setStatusMessage(message);
  }

  @Override
  public void done() {
    delegate.done();
  }

  @Override
  public void changeDetailsMessage(String message) {
    delegate.changeDetailsMessage(message);
  }

  @Override
  public void change(ProgressEvent event) {
    delegate.change(event);
  }

  @Override
  public boolean isCanceled() {
    return delegate.isCanceled();
  }

  @Override
  public RequestType getRequestType() {
    return requestType;
  }
}
