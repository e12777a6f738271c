package ro.dalvetec.diff.factory;

/**
 * The resources of a comparison shown in a view, released when the view closes.
 */
public interface DiffSession {

  /**
   * Releases the resources.
   */
  void dispose();
}
