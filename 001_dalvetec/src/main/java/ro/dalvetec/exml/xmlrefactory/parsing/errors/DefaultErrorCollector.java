package ro.dalvetec.exml.xmlrefactory.parsing.errors;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the errors of a refactoring run and the files it processes. Errors wait until a
 * callback is set and are then handed to it, in the order they came.
 */
public class DefaultErrorCollector implements ErrorCollector {
  /** The errors not yet handed to a callback, with the URL of their document. */
  private final List<Map.Entry<Exception, String>> pending = new ArrayList<>();
  /** The files the run processed. */
  private final List<String> files = new ArrayList<>();
  /** The callback, or <code>null</code>. */
  private ErrorCallback callback;

  /**
   * Records an error.
   *
   * @param exception The error.
   * @param docURL The URL of the document it is about.
   */
  public synchronized void reportError(Exception exception, String docURL) {
    pending.add(new SimpleEntry<>(exception, docURL));
    if (callback != null) {
      flush();
    }
  }

  /**
   * Records a file the run processed.
   *
   * @param url The URL of the file.
   */
  @Override
  public synchronized void addFile(String url) {
    if (!files.contains(url)) {
      files.add(url);
      if (callback != null) {
        callback.onFileStart(url);
      }
    }
  }

  /**
   * Hands the waiting errors to the callback, if one is set.
   */
  @Override
  public synchronized void flush() {
    if (callback != null) {
      List<Map.Entry<Exception, String>> toSend = new ArrayList<>(pending);
      pending.clear();
      for (Map.Entry<Exception, String> error : toSend) {
        callback.onError(error.getKey(), error.getValue());
      }
    }
  }

  /**
   * Sets the callback and hands it the errors collected so far.
   */
  @Override
  public synchronized void setCallback(ErrorCallback errorCallback) {
    this.callback = errorCallback;
    flush();
    if (callback != null) {
      callback.onFinish();
    }
  }

  /**
   * @return The files the run processed.
   */
  @Override
  public synchronized List<String> getFailedFiles() {
    return new ArrayList<>(files);
  }
}
