package ro.dalvetec.exml.view;

/**
 * The component that hosts the view of a visual editor.
 */
public interface AuthorViewHost extends HostComponentBase {

  /**
   * @param font The font of the component.
   */
  void setFont(java.awt.Font font);
}
