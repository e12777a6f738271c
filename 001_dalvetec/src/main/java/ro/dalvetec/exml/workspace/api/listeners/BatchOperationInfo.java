package ro.dalvetec.exml.workspace.api.listeners;

/**
 * The batch operation info.
 */
public class BatchOperationInfo {

  /** The Type kinds. */
  public enum Type {
  }
}
