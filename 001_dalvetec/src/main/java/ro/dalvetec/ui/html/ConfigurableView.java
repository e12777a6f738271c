package ro.dalvetec.ui.html;

/**
 * A view whose wrapping can be turned off.
 */
public interface ConfigurableView {

  /**
   * @param noWrap <code>true</code> to keep the text on one line.
   */
  void setNoWrap(boolean noWrap);
}
