package ro.dalvetec.ui;

/**
 * The edt invoker.
 */
public class EdtInvoker {

  /**
   * Private constructor, static access only.
   */
  private EdtInvoker() {
  }
}
