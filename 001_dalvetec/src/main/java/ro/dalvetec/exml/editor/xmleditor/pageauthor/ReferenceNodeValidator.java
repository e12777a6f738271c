/*
 * Validates the content of Author reference nodes by serializing each eligible node's inner
 * content to XML, running a batch validator over it, and mapping the reported errors back onto
 * Author nodes. collectValidationErrors drives the work: it builds a reader factory that serves
 * the serialized text in place of the node's base URL and collects errors through a listener. It
 * then either hands those errors to remapErrorNodes or reports the node as valid to the host.
 * remapErrorNodes reads the same text through that factory, and getFirstElementNode picks the
 * element under which target nodes are searched.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentTextUtil;
import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.dom.EntityReferenceNode2;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.exml.editor.xmleditor.ResolverCache;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchorFactory;
import ro.dalvetec.exml.editor.xmleditor.XMLPositionException;
import ro.dalvetec.exml.project.validation.AbstractFilesValidator;
import ro.dalvetec.exml.project.validation.ErrorListener2;
import ro.dalvetec.exml.project.validation.UrlReaderFactory;
import ro.dalvetec.exml.project.validation.ValidationAbortedException;
import ro.dalvetec.exml.resource.SAUrlDocumentResource;
import ro.dalvetec.exml.resource.UrlDocumentResource;

/**
 * Validator for the referenced nodes.
 *
 */
public class ReferenceNodeValidator {

  /**
   * Logger for logging
   */
  private static final Logger logger = LoggerFactory.getLogger(ReferenceNodeValidator.class.getName());

  /**
   * Validate the referenced content nodes.
   * @param resolverCache The resolver cache used for validation.
   * @param referenceNodesHost Host notified about the valid reference nodes.
   * @param referenceNodesSet The reference nodes to validate.
   * @param authorAccess The document controller.
   * @param severity The severity of the reported problems.
   * @param validationInstanceId The validation instance identifier.
   * @return The validation errors.
   */
  public static List<DocumentPositionedInfo> collectValidationErrors(
      ResolverCache resolverCache,
      final ReferenceNodeHost referenceNodesHost, final Set<AuthorReferenceNode> referenceNodesSet,
      final AuthorDocumentController authorAccess,
      int severity, Object validationInstanceId) {

    // Errors from every validated node, gathered in the set's iteration order; a node with no
    // errors adds nothing.
    List<DocumentPositionedInfo> errorsList = new ArrayList<DocumentPositionedInfo>();
    for (final AuthorReferenceNode entityNode : referenceNodesSet) {
      // Only EntityReferenceNode2 instances still attached to a document are considered; the
      // instanceof test alone already excludes null.
      if (entityNode != null && entityNode instanceof EntityReferenceNode2 
          && entityNode.getOwnerDocument() != null) {
        EntityReferenceNode2 entityNode2 = (EntityReferenceNode2)entityNode;
        AttrValue attrValue = entityNode2.getAttribute("allowsValidation");
        // Boolean.valueOf yields true only for the text "true" in any letter case, so a missing
        // attribute or any other value skips the node: it is neither validated nor marked valid.
        if (attrValue != null && Boolean.valueOf(attrValue.getValue())) {
          final List<DocumentPositionedInfo> errorsForEntity = new ArrayList<DocumentPositionedInfo>();
          
          // The factory ignores the requested URL and always serves this node's content, so the
          // validator reads the in-memory text rather than the base URL's resource.
          UrlReaderFactory urlReaderFactory = new UrlReaderFactory() {
            @Override
            public NonCloseableReader openReader(URL url) {
              // The range starts one past the node's start offset and ends one before its end
              // offset, leaving the node's own boundary positions out of the fragment.
              try {
                // Extract the content of the reference node as XML.
                AuthorDocumentFragment createDocumentFragment = 
                    authorAccess.createDocumentFragment(
                        entityNode.getStartOffset() + 1, entityNode.getEndOffset() - 1);
                String fragmentText = 
                    authorAccess.serializeFragmentToXML(createDocumentFragment);
                
                String additionalMarkup = AuthorReferenceUtil.getAdditionalMarkup(entityNode);
                
                // Additional markup, when present, goes before the fragment text; remapErrorNodes
                // later reads this same combined text back through the factory.
                return new NonCloseableStringReader((additionalMarkup != null ? additionalMarkup : "") +  fragmentText);
              } catch (BadLocationException e) {
                logger.error(e.getMessage(), e);
              }
              return null;
            }
          };
          
          AbstractFilesValidator validator = AbstractFilesValidator.createNewSimpleBatchValidator(
              true, 
              urlReaderFactory, 
              severity, 
              validationInstanceId, 
              null);
          try {
            // A single-element list holding the node's base URL; remapErrorNodes only remaps
            // errors whose system ID equals this URL's text.
            List<URL> emptyList = Collections.<URL>singletonList(entityNode.getXMLBaseURL());
            // Both error callbacks feed the same per-node list, and cleanErrors does nothing, so
            // errors are never dropped once added.
            validator.validateFiles(emptyList.iterator(), true, new ErrorListener2() {
              @Override
              public void errorsOccured(DocumentPositionedInfo[] errors) {
                for (int i = 0; i < errors.length; i++) {
                  errorsForEntity.add(errors[i]);
                }
              }
              
              @Override
              public void errorOccured(DocumentPositionedInfo error) {
                errorsForEntity.add(error);
              }
              
              @Override
              public void cleanErrors() {
              }
            }, resolverCache);
            
            // A node is reported valid to the host only when validation finished with no error at
            // all.
            if (!errorsForEntity.isEmpty()) {
              remapErrorNodes(authorAccess, entityNode, errorsForEntity, urlReaderFactory);
            } else {
              // Mark the entity node as valid
              referenceNodesHost.markNodeValid(entityNode);
            }
            // The node's errors are added to the overall result whether or not they were remapped.
            errorsList.addAll(errorsForEntity);            
          } catch (ValidationAbortedException e) {
            // An aborted validation is logged; that node contributes no errors, is not marked
            // valid, and the loop continues with the next node.
            logger.error(e.getMessage(), e);
          }
          
        }
      }
    }
    
    return errorsList;
  }
  

  /**
   * Maps the errors reported for the serialized content of a reference node
   * back to the nodes of the Author document.
   * 
   * @param authorAccess The document controller.
   * @param entityNode The reference node.
   * @param errorsForEntity The errors reported for the reference node.
   * @param urlReaderFactory Provides the serialized content of the reference node.
   */
  private static void remapErrorNodes(AuthorDocumentController authorAccess, AuthorReferenceNode entityNode,
      List<DocumentPositionedInfo> errorsForEntity, final UrlReaderFactory urlReaderFactory) {
    // Without a base URL no error can be matched, so the list stays as reported.
    URL xmlBaseURL = entityNode.getXMLBaseURL();
    if (xmlBaseURL != null) {
      final URL finalURL = xmlBaseURL;
      // The resource reads through the same reader factory, so its document holds the text the
      // validator saw and error positions line up with it.
      UrlDocumentResource urlDocumentResource = new SAUrlDocumentResource(xmlBaseURL.toString(),
          "text/xml", false, true) {
        @Override
        public Reader openReader() throws IOException {
          return urlReaderFactory.openReader(finalURL);
        }
      };
      for (int i = 0; i < errorsForEntity.size(); i++) {
        DocumentPositionedInfo positionedInfo = errorsForEntity.get(i);
        // Errors whose system ID differs from the base URL text are left unchanged.
        if (Equaler.verifyEquals(positionedInfo.getSystemID(), finalURL.toString())) {
          try {
            // Only the first value of the computed range, the start offset, is used to place the
            // anchor.
            int[] highlightRange = DocumentTextUtil.computeHighlightRange(
                urlDocumentResource.getDocument(), positionedInfo, true);
            if (highlightRange != null && highlightRange.length > 0) {
              XMLAnchor highlightStartAnchor = XMLAnchorFactory.createAnchor(
                  urlDocumentResource.getDocument(), 
                  highlightRange[0]);
              AuthorDocumentImpl authorDocument = (AuthorDocumentImpl) entityNode.getOwnerDocument();
              if (authorDocument != null) {
                AuthorNode firstElementNode = getFirstElementNode(entityNode);
                if (firstElementNode != null) {
                  // The start anchor is resolved to an Author node under the first element content
                  // node; a null at any step leaves the error as reported.
                  AuthorNode anchorNode = AnchorOffsetUtil.findNode(
                          (ContentHolderNode)firstElementNode,
                          highlightStartAnchor);
                  if (anchorNode != null) {
                    AuthorDocumentPositionedInfo newPositionedInfo = 
                        new AuthorDocumentPositionedInfo(positionedInfo, anchorNode);
                    // The replacement error points at the Author node and carries the owning
                    // Author document's system ID instead of the base URL.
                    newPositionedInfo.setSystemID(
                        authorDocument.getSystemID());
                    // Replaced at the same index, so the list keeps its size and order.
                    errorsForEntity.set(i, newPositionedInfo);
                  }
                }
              }
            }
          } catch(BadLocationException ex) {
            // Each failure is logged and affects only the current error; the loop moves on to the
            // next one.
            logger.error(ex.getMessage(), ex);
          } catch (IOException ex) {
            logger.error(ex.getMessage(), ex);
          } catch (XMLPositionException ex) {
            logger.error(ex.getMessage(), ex);
          }
        }
      }      
    }
  }
  
  
  /**
   * Returns the first content node of element type, or null when there is no content node or none
   * is an element.
   */
  private static AuthorNode getFirstElementNode(AuthorReferenceNode entityNode) {
    AuthorNode internalNode = null;
    List<AuthorNode> contentNodes = entityNode.getContentNodes();
    for (int j = 0; j < contentNodes.size(); j++) {
      AuthorNode authorNode = contentNodes.get(j);
      if (authorNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        internalNode = authorNode;
        break;
      }
    }
    return internalNode;
  }  
}
