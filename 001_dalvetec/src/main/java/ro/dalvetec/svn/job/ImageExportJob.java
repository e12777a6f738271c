package ro.dalvetec.svn.job;

/**
 * A background job that saves a revision graph as an image.
 */
public interface ImageExportJob {

  /**
   * Stops the job.
   */
  void cancel();
}
