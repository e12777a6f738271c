package ro.dalvetec.ecss.webapp;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;

/**
 * The messages for the user queued while the current request (thread) is handled.
 */
public class RequestContext {
  /** The messages queued by the current thread. */
  private static final ThreadLocal<List<WebappMessage>> MESSAGES = new ThreadLocal<>();

  /**
   * Queues a message for the current request.
   *
   * @param message The message.
   */
  static void addMessage(WebappMessage message) {
    List<WebappMessage> messages = MESSAGES.get();
    if (messages == null) {
      messages = new ArrayList<>();
      MESSAGES.set(messages);
    }
    messages.add(message);
  }

  /**
   * Takes the messages queued by the current request; they are not given again.
   *
   * @return The messages, or <code>null</code> when none is queued.
   */
  public static List<WebappMessage> takeMessages() {
    List<WebappMessage> messages = MESSAGES.get();
    MESSAGES.remove();
    return messages;
  }
}
