package ro.dalvetec.exml;

/**
 * Follows the whole closing of the application (or the hiding of its main window): asked first,
 * then told that it happens, or told that someone else kept the application open.
 */
public interface ApplicationLifecycleListener extends ApplicationCloseListener {

  /**
   * The application closes or its window is hidden: no listener kept it open.
   *
   * @param applicationClosing <code>true</code> when the application closes, <code>false</code>
   *          when its window is only hidden.
   * @return <code>true</code> when the listener finished its work.
   */
  boolean applicationIsClosingOrHiding(boolean applicationClosing);

  /**
   * Another listener kept the application open after this one was asked.
   */
  void applicationClosingVetoed();
}
