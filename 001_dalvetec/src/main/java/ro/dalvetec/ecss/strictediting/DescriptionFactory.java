package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.component.ControllerProvider;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * Describes content for the schema aware editing (the fragments copied, pasted, moved): through
 * the content rules of the controller of the document.
 */
public class DescriptionFactory {
  /** Gives the controller of the document. */
  private final ControllerProvider controllerProvider;

  /**
   * Constructor.
   *
   * @param controllerProvider Gives the controller of the document.
   * @param schemaAwareness The schema of the document, may be <code>null</code>; the content rules
   *          of the controller hold it.
   * @param styles The styles of the document, may be <code>null</code>; the content rules of the
   *          controller hold them.
   */
  public DescriptionFactory(ControllerProvider controllerProvider, Object schemaAwareness, Object styles) {
    this.controllerProvider = controllerProvider;
  }

  /**
   * @return The controller of the document, <code>null</code> when no provider gives one.
   */
  public EditController getController() {
    return controllerProvider != null ? controllerProvider.getController() : null;
  }

  /**
   * @param fragment A fragment of content.
   * @param node The node it is described for (where it comes from or goes to).
   * @return Its description, as the content rules of the controller give it; <code>null</code>
   *         with no controller.
   */
  public ContentDescription describe(AuthorDocumentFragment fragment, ContainerNode node) {
    EditController controller = getController();
    return controller != null && controller.getContentRules() != null
        ? controller.getContentRules().getFragmentDescription(fragment, node) : null;
  }
}
