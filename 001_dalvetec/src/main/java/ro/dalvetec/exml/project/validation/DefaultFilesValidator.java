package ro.dalvetec.exml.project.validation;

import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * The default files validator.
 */
public interface DefaultFilesValidator {
  /**
   * Create progress tracker.
   * @return The progress tracker.
   */
  ProgressTrackerInterface createProgressTracker();

  /**
   * Get encoding chooser.
   * @return The encoding chooser.
   */
  EncodingChooser getEncodingChooser();
}
