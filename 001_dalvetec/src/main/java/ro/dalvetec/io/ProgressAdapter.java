package ro.dalvetec.io;

/**
 * Progress listener that ignores the events; subclasses handle the ones they need.
 */
public abstract class ProgressAdapter implements ProgressListener {

  @Override
  public void change(ProgressEvent event) {
    // Ignored by default.
  }

  @Override
  public void changeDetailsMessage(String detailsMessage) {
    // Ignored by default.
  }

  @Override
  public void done() {
    // Ignored by default.
  }
}
