package ro.dalvetec.exml;

/**
 * Asked before the application is closed or its main window hidden.
 */
public interface ApplicationCloseListener {

  /**
   * @param applicationClosing <code>true</code> when the application closes, <code>false</code>
   * when its window is only hidden.
   * @return <code>false</code> to keep the application open.
   */
  boolean applicationAboutToBeClosedOrHidden(boolean applicationClosing);
}
