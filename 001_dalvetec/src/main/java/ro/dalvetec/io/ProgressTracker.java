package ro.dalvetec.io;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Progress tracker with no user interface, for command line operations: logs the messages and
 * is never canceled.
 */
public class ProgressTracker implements ProgressTrackerInterface {
  private static final Logger logger = LoggerFactory.getLogger(ProgressTracker.class.getName());

  /**
   * Starts tracking.
   */
  public void start() {
    logger.debug("Started");
  }

  @Override
  public void change(ProgressEvent event) {
    if (event.getMessage() != null) {
      logger.info(event.getMessage());
    }
  }

  @Override
  public void changeDetailsMessage(String detailsMessage) {
    logger.debug(detailsMessage);
  }

  @Override
  public void done() {
    logger.debug("Done");
  }

  @Override
  public boolean isCanceled() {
    return false;
  }
}
