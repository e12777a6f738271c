package ro.dalvetec.ecss.webapp;

/**
 * The context in which the calling thread works for a document of the web application, as a
 * request does: it starts with no messages for the user queued, and the messages queued and not
 * taken when it ends are dropped, so that they never reach the user of the next work done on the
 * same (pooled) thread.
 */
public class WebappContext {

  /**
   * Static access only.
   */
  private WebappContext() {
  }

  /**
   * Starts the context on the calling thread: the messages queued by earlier work on the thread
   * are dropped.
   */
  public static void install() {
    RequestContext.takeMessages();
  }

  /**
   * Ends the context on the calling thread: the messages it queued and nobody took are dropped.
   */
  public static void uninstall() {
    RequestContext.takeMessages();
  }
}
