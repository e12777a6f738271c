package ro.dalvetec.exml;

/**
 * Decides what happens when a main window is closed: the stand-alone application exits, a window
 * opened from another one returns to it.
 */
public interface ExitHandler {

  /**
   * The main window was closed.
   */
  void handleExit();
}
