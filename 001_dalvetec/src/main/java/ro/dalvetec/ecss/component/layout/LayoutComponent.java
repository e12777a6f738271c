package ro.dalvetec.ecss.component.layout;

import java.util.Set;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.layout.CalloutBox;
import ro.dalvetec.exml.view.HostComponentBase;

/**
 * The layout component.
 */
public interface LayoutComponent {
  /**
   * Gets the controller.
   */
  AuthorDocumentControllerImpl getController();

  /**
   * @return The elements folded in the view.
   */
  Set<ContainerNode> getFoldedElements();

  /**
   * Gets the host.
   */
  HostComponentBase getHost();

  /**
   * Gets the nearest layout box.
   */
  CalloutBox getNearestLayoutBox(ContainerNode containerNode);

  /**
   * Selects the range between two offsets.
   *
   * @param start The offset the selection starts from.
   * @param end The offset the selection goes to.
   * @param caretAtStart <code>true</code> to leave the caret at the start.
   */
  void select(int start, int end, boolean caretAtStart);
}
