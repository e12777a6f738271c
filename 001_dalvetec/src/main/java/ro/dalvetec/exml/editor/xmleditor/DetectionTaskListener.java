package ro.dalvetec.exml.editor.xmleditor;

/**
 * The detection task listener.
 */
public class DetectionTaskListener {

  /**
   * Called when the detection task finished.
   */
  public void detectionTaskFinished() {
  }
}
