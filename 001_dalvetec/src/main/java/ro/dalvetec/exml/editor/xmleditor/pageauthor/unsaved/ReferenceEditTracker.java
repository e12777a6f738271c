package ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoableEdit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.WeakHashSet;
import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.component.MessageHandler;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.NodeChangeListener;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.AuthorNodeListener;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.document.AttributeEdit;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.document.AuthorEdit;
import ro.dalvetec.ecss.document.AuthorEditListener;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.ModificationGuard;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.ReferenceNodeHost;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Class that has the purpose to detect edits in Referenced content inside Author document.
 *   <p>This class will listen for changes on the Author document and store which content
 * was edited.</p>
 */
public class ReferenceEditTracker extends AuthorNodeListener implements ReferenceNodeHost, AuthorEditListener, ModificationGuard, NodeChangeListener {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ReferenceEditTracker.class.getName());
  /**
   * Translator for messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * Collecting reference nodes
   */
  private Set<AuthorReferenceNode> referenceNodes = new WeakHashSet<>();
  
  /**
   * Access to the APIs.
   */
  private AuthorComponent2 authorAccess;
  /**
   * Handler for displaying messages.
   */
  private Supplier<MessageHandler> messageHandlerSupplier;
  
  /**
   * The map that contains for each modified reference on each URL all the author edits.
   */
  private WeakHashMap<AuthorReferenceNode, Set<UndoableEdit>> referenceEdits = new WeakHashMap<>();
  
  /**
   * The map that contains for each modified reference on each URL or content all the author edits.
   */
  private WeakHashMap<AuthorNode, Set<UndoableEdit>> nodeEdits = new WeakHashMap<>();
  
  /**
   * <code>true</code> if we are inside a content update.
   */
  private boolean suppressRecording = false;
  
  /**
   * Constructor
   * 
   * @param authorAccess Access to the APIs.
   */
  public ReferenceEditTracker(
      AuthorComponent2 authorAccess) {
    // Without a message handler supplier, checkModificationAllowed never shows a warning and
    // always returns false.
    this(authorAccess, null);
  }
  
  /**
   * Constructor
   * 
   * @param authorAccess         Access to the APIs.
   * @param messageHandlerSupplier Handler for displaying messages.
   */
  public ReferenceEditTracker(
      AuthorComponent2 authorAccess,
      Supplier<MessageHandler> messageHandlerSupplier) {
    this.authorAccess = authorAccess;
    this.messageHandlerSupplier = messageHandlerSupplier;
  }
  
  
  /**
   * Discard any collected reference or content edits for the given URLs. If the input is
   * empty then all the collected edits are removed.
   *
   * @param referencedUrls        Referenced URLs.
   */
  private void removeEditsForUrls(Collection<URL> referencedUrls) {
    // An empty collection means "all URLs": both maps are cleared rather than left untouched.
    // Passing an empty list to resetForUrls therefore drops every collected edit.
    if (!referencedUrls.isEmpty()) {
      // Entries are matched by the node's XML base URL, so every reference or node coming from one
      // of the given URLs is dropped.
      referenceEdits.entrySet().removeIf(e -> referencedUrls.contains(e.getKey().getXMLBaseURL()));
      nodeEdits.entrySet().removeIf(e -> referencedUrls.contains(e.getKey().getXMLBaseURL()));
    } else {
      referenceEdits.clear();
      nodeEdits.clear();
    }
  }
  
  /**
   * Clear any collected content edits.
   */
  public void clearNodeEdits() {
    nodeEdits.clear();
  }
  
  /**
   * Verify if there are collected edits for the given reference
   */
  public boolean hasEditsForReference(AuthorReferenceNode n) {
    // A key mapped to a null or empty set counts as having no edits.
    if (referenceEdits.containsKey(n)) {
      final var edits = this.referenceEdits.get(n);
      return edits != null && !edits.isEmpty();
    }
    return false;
  }
  
  /**
   * Verify if there are collected edits for the given referenced node
   */
  public boolean hasEditsForNode(AuthorNode n) {
    if (nodeEdits.containsKey(n)) {
      final var edits = this.nodeEdits.get(n);
      return edits != null && !edits.isEmpty();
    }
    return false;
  }
  
  /**
   * Get the nodes that are edited for the given edit.
   *
   * @param anEdit                An edit.
   *
   * @return The list of container nodes that are edited for the given edit. If the edit
   * cannot encapsulate nodes, then an empty list is returned.
   */
  private List<AuthorNode> getEditedNodes(UndoableEdit anEdit) {
    final var nodes = new ArrayList<AuthorNode>();
    if (anEdit instanceof AuthorEdit) {
      var aEdit = (AuthorEdit)anEdit;
      // Only node edits that are not read-only are recorded
      if (aEdit.isNodeEdit() && !aEdit.isReadOnly()) {
        final var contentNodes = aEdit.getChangedNodes();
        if (contentNodes != null && !contentNodes.isEmpty()) {
          for (AuthorNode containerNode : contentNodes) {
            final var reference = AuthorReferenceUtil.getEnclosingReference(containerNode);
            if (reference != null) {
              // Record by reference node
              nodes.add(reference);
            } else {
              // Record by node itself
              nodes.add(containerNode);
            }
          }
        }
      }
    }
    return nodes;
  } 
  
  /**
   * Forget all the edits collected for the given reference.
   */
  public void forgetReference(AuthorReferenceNode reference, boolean removeContent) {
    // When removeContent is false, edits recorded for references nested inside this one are kept.
    this.referenceEdits.remove(reference);
    
    // Also forget data for contained references.
    if (removeContent) {
      forgetContentReferences(reference.getContentNodes());
    }
  }
  
  /**
   * Recursively forget the edits of the references contained in the given nodes.
   */
  private void forgetContentReferences(List<AuthorNode> containerNodes) {
    for (AuthorNode n : containerNodes) {
      if (n instanceof AuthorParentNode) {
        if (n.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
          this.referenceEdits.remove((AuthorReferenceNode) n);
        }

        // Recursion enters every parent node, references included, so nested references at any
        // depth are cleared.
        forgetContentReferences(((AuthorParentNode)n).getContentNodes());
      }
    }
    
  } 
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append("Edits collected: ").append(this.referenceEdits.size()).append("\n");
    for (AuthorReferenceNode  n: this.referenceEdits.keySet()) {
      sb.append("Node: ");
      sb.append(n.getXMLBaseURL()).append(" - ").append(n.getStartOffset()).append("x").append(n.getEndOffset());
    }

    return sb.toString();

  }
  
  /**
   * Verify if there are collected references edits.
   */
  public boolean hasCollectedEdits() {
    // Entries whose sets became empty would otherwise still count as collected edits.
    pruneEmptyEntries();
    return !this.referenceEdits.isEmpty();
  } 
  
  /**
   * Remove the references that have no collected edits.
   */
  private void pruneEmptyEntries() {
    if (!referenceEdits.isEmpty()) {
      // Removal goes through the iterator because removing from the map while iterating its key
      // set would throw ConcurrentModificationException.
      for (Iterator<AuthorReferenceNode> it = referenceEdits.keySet().iterator(); it.hasNext();) {
        final var reference = it.next();
        final var edits = this.referenceEdits.get(reference);
        if (edits == null || edits.isEmpty()) {
          it.remove();
        }
      }
    }
  }
  
  /**
   * Start listening on the controller.
   */
  public void attachToController() {
    if (authorAccess != null) {
      AuthorDocumentControllerImpl controller = authorAccess.getController();
      if (controller != null) {
        // This object is registered as guard, host and edit listener together; resetController and
        // resetForUrls unregister all three.
        controller.setModificationGuard(this);
        controller.setReferenceNodeHost(this);
        controller.addEditListener(this);
      }
    }
  }
  
  /**
   * Remove any edits and detach from the controller.
   */
  public void clearAll() {
    resetController(true);
  }
  
  /**
   * Detach from the controller and optionally remove all the collected edits.
   * 
   * @param removeEdits If <code>true</code> all the collected edits will be removed.
   */
  public void resetController(boolean removeEdits) {
    if (authorAccess != null) {
      AuthorDocumentControllerImpl controller = authorAccess.getController();
      if (controller != null) {
        // Clear all edits
        if (removeEdits) {
          // An empty set makes removeEditsForUrls clear everything.
          removeEditsForUrls(Collections.emptySet());
        }

        // Disable any listeners
        controller.setModificationGuard(null);
        controller.setReferenceNodeHost(null);
        controller.removeEditListener(this);
      }

    }
  }
  
  /**
   * Detach from the controller and remove the reference and content edits collected for
   * the given URLs.
   *
   * @param referencedUrls The reference URLs to clean.
   */
  public void resetForUrls(Collection<URL> referencedUrls) {
    if (authorAccess != null) {
      AuthorDocumentControllerImpl controller = authorAccess.getController();
      if (controller != null) {
        // Clear edits for the given URLs
        removeEditsForUrls(referencedUrls);

        // Disable any listeners
        controller.setModificationGuard(null);
        controller.setReferenceNodeHost(null);
        controller.removeEditListener(this);
      }
    }
  }
  
  /**
   * Filter the nodes that are really referencing nodes that contains edits.
   * 
   * @param nodes The input nodes that are filtered.
   * 
   * @return A non null set of filtered references.
   */
  public Set<ContainerNode> filterReferencesWithEdits(Collection<ContainerNode> nodes) {
    // When there is nothing to filter, the shared immutable empty set is returned, so callers must
    // not add to the result.
    Set<ContainerNode> filteredNodes = Collections.emptySet();
    if (!referenceEdits.isEmpty() && !nodes.isEmpty()) {
      filteredNodes = nodes.stream()     
          .filter(this::isReferenceWithEdits)
          .collect(Collectors.toSet());
    }
    return filteredNodes;
    
  }
  
  /**
   * Get list of references that have edits. No nested references are
   * scanned.
   * 
   * @return non null list of found references
   */
  public List<AuthorReferenceNode> getReferencesWithEdits() {
    List<AuthorReferenceNode> refs = new ArrayList<>();
    for (AuthorReferenceNode n : referenceEdits.keySet()) {
      // References that no longer belong to a document are left out even if they still have edits.
      if (n != null && hasEditsForReference(n)
          && n.getOwnerDocument() != null) {
         refs.add(n);
      }
    }
    return refs;
  }
  
  /**
   * Verify if the given node is a reference that has collected edits
   * 
   * @param n A container node that might be a reference.
   */
  private boolean isReferenceWithEdits(ContainerNode n) {
    if (n.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
      return this.hasEditsForReference((AuthorReferenceNode) n);
     
    }
    return false;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.pageauthor.ReferenceNodeHost#getReferenceNodes()
   */
  @Override
  public Set<AuthorReferenceNode> getReferenceNodes() {
    return referenceNodes;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.pageauthor.ModificationGuard#checkModificationAllowed(int)
   */
  @Override
  public boolean checkModificationAllowed(int pos) {
    boolean warnedForModification = false;
    // Returns true only when a warning was shown; a position of -1 never warns.
    if (messageHandlerSupplier != null && pos != -1) {
      if (authorAccess != null) {
        AuthorDocumentControllerImpl controller = authorAccess.getController();
        MessageHandler messageHandler = messageHandlerSupplier.get();
        if (controller != null && messageHandler != null) {
          try {
            final var node = AuthorReferenceUtil.getEnclosingReference(controller.getNodeAtOffset(pos));
            // The warning fires only when the reference at pos has no edits of its own but another
            // reference with the same base URL does. The message asks the user to save before
            // changing the same content from a second place.
            if (node != null && !hasEditsForReference(node)) {
              final var baseUrl = node.getXMLBaseURL();
              for (AuthorReferenceNode n : referenceEdits.keySet()) {
                if (n != null && Equaler.verifyEquals(baseUrl, n.getXMLBaseURL())) {
                  messageHandler.showWarningMessage(
                      messages.getString("Modified_references"), 
                      messages.getString("Reference_modified_Save_before_making_changes"), 
                      null, 
                      null, 
                      true);
                  warnedForModification = true;
                  // At most one warning is shown per check, however many matching references
                  // exist.
                  break;
                }
              }
            }          
          } catch (BadLocationException e) {
            // A bad offset is only logged, and the check then reports no warning.
            logger.error(e.getMessage(), e);
          }
        }
      }
    }
    return warnedForModification;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.pageauthor.ReferenceNodeHost#markNodeValid(ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode)
   */
  @Override
  public void markNodeValid(AuthorReferenceNode n) {
    // Only the reference set is updated; edits recorded for the node stay.
    referenceNodes.remove(n);
  }
  
  /**
   * Called when an {@link AuthorEdit} was performed.
   * 
   * @param edit The edit preformed.
   */
  @Override
  public void recordEdit(AuthorEdit edit) {
    recordEdit(edit, this.getEditedNodes(edit));
  }

  /**
   * Records an edit for the given nodes only.
   *
   * @param edit The edit performed.
   * @param edited The nodes (or enclosing references) to record it for.
   */
  private void recordEdit(AuthorEdit edit, Collection<AuthorNode> edited) {
    // Between disableRecording and enableRecording, every edit is dropped.
    if (!suppressRecording) {  
      if (edit instanceof AttributeEdit) {
        final var attributeName = ((AttributeEdit)edit).getAttributeName();
        // Changes to these two attributes are never counted as edits.
        if ("-oxy-lazy-expand-ref".equals(attributeName)
            ||  "-oxy-ref-expanded".equals(attributeName)) {
          return;
        }
      }
      for (AuthorNode node : edited) {
        if (node instanceof AuthorReferenceNode) {
          // An edit happened in a reference node
          AuthorReferenceNode reference = (AuthorReferenceNode) node;
          // One edit touching several nodes lands in several sets, one per node or enclosing
          // reference.
          referenceEdits.computeIfAbsent(reference, key -> new WeakHashSet<>()).add(edit);
          // The reference stays in referenceNodes until markNodeValid removes it.
          this.referenceNodes.add(reference);
        } else if (node != null) {
          nodeEdits.computeIfAbsent(node, key -> new WeakHashSet<>()).add(edit);
        }        
      } 
    }
  } 

  @Override
  public void onUndo(UndoableEdit anEdit) {
    // Undo toggles the record. Undoing a recorded edit removes it; undoing one that was not
    // recorded counts as a new modification.
    WeakHashMap<? extends AuthorNode, Set<UndoableEdit>> edits = null;
    final var edited = this.getEditedNodes(anEdit);
    final List<AuthorNode> toRecord = new ArrayList<>();
    for (AuthorNode node : new LinkedHashSet<>(edited)) {
      if (node instanceof AuthorReferenceNode) {
        edits = this.referenceEdits;
      } else if (node != null) {
        edits = this.nodeEdits;
      }
      if (edits != null) {
        final var realEdits = edits.get(node);
        if (realEdits != null) {
          if (realEdits.contains(anEdit)) {
            // Remove from the record, user reverted it by UNDO
            realEdits.remove(anEdit);

            // Pruning old edits
            if (realEdits.isEmpty()) {
              // Empty sets are removed so that hasEditsForReference and hasCollectedEdits see the
              // node as unmodified.
              edits.remove(node);
            }
          } else {
            toRecord.add(node);
          }
        } else {
          toRecord.add(node);
        }
      }
    }
    if (!toRecord.isEmpty()) {
      // The cast holds because getEditedNodes returns nodes only for AuthorEdit instances.
      recordEdit((AuthorEdit)anEdit, toRecord);
    }
 } 


  @Override
  public void onRedo(UndoableEdit anEdit) {
    // Redo mirrors undo. A redone edit that is not recorded is added, and one that is already
    // recorded is removed.
    WeakHashMap<? extends AuthorNode, Set<UndoableEdit>> edits = null;    
    final var edited = this.getEditedNodes(anEdit);
    final List<AuthorNode> toRecord = new ArrayList<>();
    for (AuthorNode node : new LinkedHashSet<>(edited)) {
      if (node instanceof AuthorReferenceNode) {
        edits = this.referenceEdits;
      } else if (node != null) {
        edits = this.nodeEdits;
      }
      if (edits != null) {
        final var realEdits = edits.get(node);
        if (realEdits != null) {
          if (!realEdits.contains(anEdit)) {
            // Record the redone edit
            toRecord.add(node);
          } else {
            // The edit is already recorded, drop it
            realEdits.remove(anEdit);

            // Pruning old edits
            if (realEdits.isEmpty()) {
              edits.remove(node);
            }
          }
        } else {
          toRecord.add(node);
        }
      }
    }    
    if (!toRecord.isEmpty()) {
      recordEdit((AuthorEdit)anEdit, toRecord);
    }
  }

  @Override
  public void disableRecording(ContainerNode node) {
    // The node argument is ignored and calls do not nest: a single enableRecording turns recording
    // back on after any number of disables.
    suppressRecording = true;
  }


  @Override
  public void enableRecording(ContainerNode node) {
    suppressRecording = false;
  }
}
