package ro.dalvetec.ecss.dom;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.component.DocumentInfo;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.Content;

/**
 * Writes fragments as XML.
 */
public class FragmentSerializer {
  /**
   * @param fragment A fragment.
   * @param documentInfo The document the fragment comes from.
   * @return The fragment as XML.
   * @throws BadLocationException When the content of the fragment cannot be read.
   */
  public static String serialize(AuthorDocumentFragment fragment, DocumentInfo documentInfo)
      throws BadLocationException {
    StringBuilder sb = new StringBuilder();
    Content content = fragment.getContent();
    if (content != null && content.getLength() > 0) {
      List<ContainerNode> nodes = new ArrayList<>();
      for (AuthorNode node : fragment.getContentNodes()) {
        if (node instanceof ContainerNode) {
          nodes.add((ContainerNode) node);
        }
      }
      AuthorDocumentControllerImpl.serialize(content, nodes, 0, content.getLength() - 1, sb);
    }
    return sb.toString();
  }
}
