/*
 * Wraps one reference node with its document controller and computes both values on each call from
 * the node's current state: the URL taken from the node's href attribute, and the XML
 * serialization of the content the node encloses.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.access.UnsavedReferenceNodeDescriptor;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;

/**
 * Describes an unsaved reference node
 */
public class UnsavedReferenceDescriptor implements UnsavedReferenceNodeDescriptor {

  /**
   * Logger
   */
  private static final Logger log = LoggerFactory.getLogger(UnsavedReferenceDescriptor.class.getName());
  
  /**
   * Node
   */
  private AuthorReferenceNode referenceNode;

  /**
   * Controller
   */
  private AuthorDocumentController documentController;

  /**
   * Constructor
   * @param referenceNode node
   * @param documentController controller
   */
  public UnsavedReferenceDescriptor(AuthorReferenceNode referenceNode, AuthorDocumentController documentController) {
    this.referenceNode = referenceNode;
    this.documentController = documentController;
  }

  @Override
  public URL getUrl() {
    URL url = null;
    // Only element nodes carry attributes, so any other node yields null, as does a missing href
    // or an href that is still malformed after URLUtil.correct.
    if (referenceNode instanceof AuthorElement) {
      AuthorElement el = (AuthorElement) referenceNode;
      AttrValue attribute = el.getAttribute("href");
      if (attribute != null) {
        try {
          url = new URL(URLUtil.correct(attribute.getValue(), false));
        } catch (MalformedURLException e) {
          // A malformed href is logged at debug level only, and the method returns null instead of
          // failing.
          log.debug(e.getMessage(), e);
        }
      }
    }

    return url;
  }

  @Override
  public String getXmlFragment() {
    String fragment = null;
    try {
      // The +1 and -1 offsets skip the node's own boundaries, so only what lies strictly inside it
      // is copied; a node spanning offsets 10 to 20 yields the fragment from 11 to 19.
      AuthorDocumentFragment referencedContent =
          documentController.createDocumentFragment(
              referenceNode.getStartOffset() + 1, referenceNode.getEndOffset() - 1, true);
      fragment = documentController.serializeFragmentToXML(referencedContent);
    } catch (BadLocationException e) {
      // Invalid offsets surface as an unchecked IllegalStateException wrapping the cause, never as
      // a null fragment.
      throw new IllegalStateException(e);
    }
    return fragment;
  }

}
