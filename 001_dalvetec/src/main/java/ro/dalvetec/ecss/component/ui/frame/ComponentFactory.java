package ro.dalvetec.ecss.component.ui.frame;

import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.component.ui.refresh.ReferencesRefresher;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;

/**
 * The component factory of an editor frame: it holds the frame's author component and refreshes
 * the references (content and key references) its document expands.
 */
public class ComponentFactory implements ReferencesRefresher {
  /** The author component of the frame. */
  private final AuthorComponent2 component;

  /**
   * @param component The author component of the frame.
   */
  public ComponentFactory(AuthorComponent2 component) {
    this.component = component;
  }

  /**
   * Expands again the references of the component's document.
   */
  @Override
  public void performRefreshReferences() {
    AuthorDocumentControllerImpl controller = component.getController();
    if (controller != null && controller.getDocumentImpl() != null) {
      controller.expandReferences(controller.getDocumentImpl(), true);
    }
  }
}
