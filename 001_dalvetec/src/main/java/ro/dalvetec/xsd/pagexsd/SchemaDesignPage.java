package ro.dalvetec.xsd.pagexsd;

/**
 * An editor page that shows a schema as a design (diagram): the plug-in workspace asks its design
 * view for the focus of the page.
 */
public interface SchemaDesignPage {

  /**
   * The view of the design.
   */
  interface DesignView {
    /**
     * @return The Swing component that shows the design.
     */
    java.awt.Component getComponent();
  }

  /**
   * @return The view that shows the design.
   */
  DesignView getDesignView();
}
