package ro.dalvetec.svn.callbacks;

/**
 * A repository operation callback that lets the operation go on.
 */
public class OperationCallbackAdapter implements OperationCallback {

  @Override
  public boolean statusChanged(String debugKey, int sequenceNo, boolean last) {
    return true;
  }
}
