package ro.dalvetec.exml.editor.xmleditor;

/**
 * The detection task listener.
 */
public class DetectionTaskListener {

  /**
   * Detections the task finished.
   */
  public void detectionTaskFinished() {
  }
}
