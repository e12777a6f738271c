package ro.dalvetec.exml.project.resourcecache.index;

import java.net.URI;
import java.util.Set;
import org.apache.lucene.document.Document;
import ro.dalvetec.exml.project.ProjectChangeEvent;

/**
 * The resource index.
 */
public interface ResourceIndex {
  /**
   * Run in background.
   * @param task The task.
   */
  void runInBackground(Runnable task);

  /**
   * Is running.
   * @return The running.
   */
  boolean isRunning();

  /**
   * Is busy.
   * @return The busy.
   */
  boolean isBusy();

  /**
   * Set update pending.
   * @param flag The flag.
   */
  void setUpdatePending(boolean flag);

  /**
   * Fire change.
   * @param projectChangeEvent The project change event.
   * @return The fire change.
   */
  void fireChange(ProjectChangeEvent projectChangeEvent);

  /**
   * Find document.
   * @param uRI The u ri.
   * @return The document.
   */
  Document findDocument(URI uRI);
}
