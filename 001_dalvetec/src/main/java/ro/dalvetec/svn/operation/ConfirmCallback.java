package ro.dalvetec.svn.operation;

/**
 * An operation listener that takes no action; subclasses handle the notifications they need.
 */
public class ConfirmCallback implements OperationListener {

  @Override
  public void started(String message, int step) {
    // Nothing to do by default.
  }

  @Override
  public void detailsChanged(String message) {
    // Nothing to do by default.
  }

  @Override
  public void statusChanged(boolean force) {
    // Nothing to do by default.
  }

  @Override
  public boolean finished(String message, int status, boolean fromUI) {
    return true;
  }

  @Override
  public boolean operationFinished(String message, int retVal, boolean followUp) {
    return true;
  }

  @Override
  public boolean confirmed(String commiterName, int type, boolean isVersioned) {
    return true;
  }
}
