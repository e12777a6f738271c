package ro.dalvetec.exml.view;

/**
 * A Swing component that hosts a view: the fonts of the view are those of the component.
 */
public abstract class SwingHostComponent extends javax.swing.JComponent implements HostComponentBase {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * @return <code>true</code> when this component is the focus owner.
   */
  @Override
  public boolean isFocusOwnerHost() {
    return isFocusOwner();
  }
}
