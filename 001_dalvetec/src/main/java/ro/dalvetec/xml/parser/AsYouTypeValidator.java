package ro.dalvetec.xml.parser;

import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.editor.validate.AutomaticValidationManager;
import ro.dalvetec.exml.editor.validate.ValidationEditor;

/**
 * Validates the document of an editor as the user types: each edit (re)schedules a validation,
 * run by the automatic validation manager once the editing pauses for the delay.
 */
public class AsYouTypeValidator {

  /**
   * The editor whose document is validated.
   */
  private final ValidationEditor editor;

  /**
   * Runs the validations.
   */
  private final AutomaticValidationManager manager;

  /**
   * Waits for the pause in editing.
   */
  private final DelayedActionTimer timer;

  /**
   * <code>false</code> when the validation as you type is turned off.
   */
  private volatile boolean enabled = true;

  /**
   * Constructor.
   *
   * @param editor The editor whose document is validated.
   * @param manager Runs the validations.
   * @param timer Waits for the pause in editing.
   */
  public AsYouTypeValidator(ValidationEditor editor, AutomaticValidationManager manager,
      DelayedActionTimer timer) {
    this.editor = editor;
    this.manager = manager;
    this.timer = timer;
    timer.setAction(e -> {
      if (this.enabled && this.manager != null) {
        this.manager.requestValidation(this.editor);
      }
    });
  }

  /**
   * Schedules a validation after the delay, dropping the one scheduled before.
   */
  public void schedule() {
    if (enabled) {
      timer.restart();
    }
  }

  /**
   * Drops the scheduled validation.
   */
  public void cancel() {
    timer.stop();
  }

  /**
   * @param enabled <code>false</code> to turn the validation as you type off.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (!enabled) {
      cancel();
    }
  }

  /**
   * @param seconds The pause in editing after which the document is validated, in seconds.
   */
  public void setSecondsDelay(int seconds) {
    setMilliSecondsDelay(seconds * 1000);
  }

  /**
   * @param milliSeconds The pause in editing after which the document is validated, in
   *        milliseconds.
   */
  public void setMilliSecondsDelay(int milliSeconds) {
    timer.setDelay(milliSeconds);
  }
}
