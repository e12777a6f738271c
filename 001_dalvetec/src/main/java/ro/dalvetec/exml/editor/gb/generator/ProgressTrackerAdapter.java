package ro.dalvetec.exml.editor.gb.generator;

import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.json.instance.generator.IGeneratorProgressNotifier;

/**
 * Progress notifier that forwards the generator progress to a progress tracker.
 */
public class ProgressTrackerAdapter implements IGeneratorProgressNotifier {
  /**
   * The progress tracker.
   */
  private ProgressTrackerInterface tracker;
  
  /**
   * Constructor.
   *    
   * @param tracker the progress toolkit's tracker
   */
  public ProgressTrackerAdapter(ProgressTrackerInterface tracker) {
    // Held for the adapter's lifetime. Every notifier call is forwarded to this tracker unchanged.
    this.tracker = tracker;
  }

  /**
   * The progress percentage. 
   * 
   * @param percentNumber the percent completed.
   *  
   * @see ro.dalvetec.io.ProgressTrackerInterface#change(ProgressEvent)
   */
  @Override
  public void change(int percentNumber) {
    // Each percentage is wrapped in a new ProgressEvent.
    this.tracker.change(new ProgressEvent(percentNumber));
  }

  /**
   * The progress info.
   * 
   * @param msg  details message.
   * @see ro.dalvetec.io.ProgressTrackerInterface#changeDetailsMessage(java.lang.String)
   */
  @Override
  public void changeDetailsMessage(String msg) {
    this.tracker.changeDetailsMessage(msg);
  }

  /**
   * The work is done.
   * 
   * @see ro.dalvetec.io.ProgressTrackerInterface#done()
   */
  @Override
  public void done() {
    this.tracker.done();
  }

  /**
   * User abort.
   * 
   * @return <code>true</code> if the cancellable task has been canceled by the user.
   * 
   * @see ro.dalvetec.io.ProgressTrackerInterface#isCanceled()
   */
  @Override
  public boolean isCanceled() {
    // Cancellation is read from the tracker on every call, so a cancel made through the tracker
    // shows up here.
    return this.tracker.isCanceled();
  }
}
