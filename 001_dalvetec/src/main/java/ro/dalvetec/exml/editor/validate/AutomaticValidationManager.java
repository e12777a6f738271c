package ro.dalvetec.exml.editor.validate;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the automatic validations of the editors (as you type, after a check found problems) in the
 * background, one at a time; an editor that already waits for one is not queued again.
 */
public class AutomaticValidationManager {

  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AutomaticValidationManager.class.getName());

  /**
   * The editors waiting for their validation.
   */
  private final Set<ValidationEditor> pending = ConcurrentHashMap.newKeySet();

  /**
   * Runs the validations, one at a time.
   */
  private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "Automatic validation");
    thread.setDaemon(true);
    return thread;
  });

  /**
   * Asks for the validation of an editor's document, with its validation scenarios.
   *
   * @param editor The editor.
   */
  public void requestValidation(ValidationEditor editor) {
    if (pending.add(editor)) {
      worker.execute(() -> {
        pending.remove(editor);
        try {
          editor.getValidationAssistant().scheduleValidation(0, true, 0);
        } catch (RuntimeException e) {
          logger.error(e.getMessage(), e);
        }
      });
    }
  }
}
