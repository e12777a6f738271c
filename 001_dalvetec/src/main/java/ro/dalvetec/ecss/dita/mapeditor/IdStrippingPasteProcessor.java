package ro.dalvetec.ecss.dita.mapeditor;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.extensions.api.content.ClipboardFragmentInformation;
import ro.dalvetec.ecss.extensions.api.content.ClipboardFragmentProcessor;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Clipboard processor that removes the id attributes from the pasted
 * fragments if the fragment is pasted in the same document it comes from.
 *
 */
public class IdStrippingPasteProcessor implements ClipboardFragmentProcessor {
  /**
   * The Java component of the DITA map editor.
   */
  private final AuthorComponent2 authorComponent;
  /**
   * Class logger
   */
  private static final Logger logger = LoggerFactory.getLogger(IdStrippingPasteProcessor.class.getName());
  
  /**
   * Constructor.
   * 
   * @param authorComponent The authorComponent.
   */
  public IdStrippingPasteProcessor(AuthorComponent2 authorComponent) {
    this.authorComponent = authorComponent;
  }
  
  @Override
  public void process(ClipboardFragmentInformation information) {
    // Without a controller there is no document to compare against. The fragment is left unchanged
    // and a stack trace is logged.
    if (authorComponent.getController() == null) {
      logger.warn("NULL Document Controller, should not happen", new Exception()); //$NON-NLS-1$
      return;
    }

    boolean removeIds = false;
    // The location of the last paste takes precedence over the fragment's original location.
    String lastLocation = information.getLocationOfLastPaste();
    if (lastLocation == null) {
      lastLocation = information.getOriginalLocation();
    }
    // Ids are kept only when the fragment comes from a different document. A null location falls
    // through to the purpose check, like the same document.
    if (lastLocation != null && !lastLocation.equals(this.authorComponent.getController().getDocument().getSystemID())) {
      // Different location
      removeIds = false;
    } else {
      // Only purposes 0 and 2 strip ids; any other purpose keeps them.
      int purposeID = information.getPurposeID();
      if (purposeID == 0
          || purposeID == 2) {
        // Same location, purpose 0 or 2
        removeIds = true;
      }
    }

    if (removeIds) {
      removeIdAttributes(information.getFragment().getContentNodes());
    }
  }
  
  /**
   * Remove id attributes.
   * 
   * @param nodes The nodes for which to remove the id attribute.
   */
  private void removeIdAttributes(List<AuthorNode> nodes) {
    // Depth first over the whole fragment: nodes of type 0 are cast to AuthorElement and lose
    // their "id", and children of every parent node are processed.
    for (int i = 0; i < nodes.size(); i++) {
      AuthorNode node = nodes.get(i);
      if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        AuthorElement elem = (AuthorElement)node;
        elem.removeAttribute("id"); //$NON-NLS-1$
      }
      if (node instanceof AuthorParentNode) {
        removeIdAttributes(((AuthorParentNode)node).getContentNodes());
      }
    }
  }
}
