package ro.dalvetec.fsv.sharepoint.api.rest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SharePoint requests of a connection one after the other, away from the caller's
 * thread.
 */
public class SharePointContext {

  /** Runs the requests. */
  private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "SharePoint requests");
    t.setDaemon(true);
    return t;
  });

  /**
   * @param request A request to run.
   */
  public void send(Runnable request) {
    executor.execute(request);
  }
}
