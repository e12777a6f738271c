package ro.dalvetec.customscanners;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Keeps the messages a validation engine reports. While suspended, messages are dropped.
 */
public class MessageCollector implements ScanReporter {

  /** The messages kept. */
  private final List<DocumentPositionedInfo> messages = new ArrayList<DocumentPositionedInfo>();
  /** <code>true</code> while messages are dropped. */
  private boolean suspended;

  /**
   * Keeps a message with no location, as an info.
   */
  @Override
  public void reportMessage(String message) {
    addMessage(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, message));
  }

  /**
   * Keeps the messages of a run.
   */
  @Override
  public void reportResult(ScanResult result) {
    for (DocumentPositionedInfo info : result.getMessages()) {
      addMessage(info);
    }
  }

  @Override
  public void suspend() {
    suspended = true;
  }

  @Override
  public void resume() {
    suspended = false;
  }

  /**
   * @param info A message to keep.
   */
  public void addMessage(DocumentPositionedInfo info) {
    emitMessage(info);
  }

  /**
   * Keeps a message, unless suspended.
   *
   * @param info The message.
   */
  protected void emitMessage(DocumentPositionedInfo info) {
    if (!suspended) {
      messages.add(info);
    }
  }

  /**
   * @param urlStr A location an engine reported.
   * @return The location to show; the same one by default.
   */
  public String translatePaths(String urlStr) {
    return urlStr;
  }

  /** @return The messages kept. */
  public List<DocumentPositionedInfo> getMessages() {
    return messages;
  }
}
