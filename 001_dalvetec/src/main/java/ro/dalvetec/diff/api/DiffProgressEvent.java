package ro.dalvetec.diff.api;

/**
 * A progress notification of a comparison.
 */
public interface DiffProgressEvent {

  /**
   * @return The amount of work done so far.
   */
  int getCount();
}
