/*
 * Defines a zero-argument Saxon XPath extension function that returns the node wrapper matching
 * the element currently supplied as selected. Each call asks the supplier at evaluation time. It
 * looks for the matching wrapper starting from the context item, then from the tree root. The
 * result is an empty sequence when the context item is not a wrapped Author node, nothing is
 * selected, the selection is not an element, or no wrapper is found.
 */
package ro.dalvetec.ecss.xpath;

import java.util.function.Supplier;

import net.sf.saxon.dom.DOMNodeWrapper;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.SequenceType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dom.wrappers.AuthorNodeDomWrapper;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/***
 * Extension function that returns the selected node.
 */
public class CurrentSelectedElementFunction  extends ExtensionFunctionDefinition {
  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(CurrentSelectedElementFunction.class.getName());
  
  /**
   * The function name.
   */
  public static final StructuredQName CURRENT_SELECTED_ELEMENT = 
      new StructuredQName("oxy",
          "http://www.valtevik.com/ns/author/xpath-extension-functions", "current-selected-element");

  /**
   * Queried on every call rather than once, so the result follows the selection at the moment the
   * expression is evaluated.
   */
  private Supplier<AuthorNode> selectedNodeSupplier;
  
  
  /**
   * Create a xpath extension function.
   * 
   * @param selectedNodeSupplier Selected node supplier. 
   */
  public CurrentSelectedElementFunction(Supplier<AuthorNode> selectedNodeSupplier) {
    this.selectedNodeSupplier = selectedNodeSupplier;
  }
  
  
  /* (non-Javadoc)
   * @see net.sf.saxon.lib.ExtensionFunctionDefinition#getFunctionQName()
   */
  @Override
  public StructuredQName getFunctionQName() {
    return CURRENT_SELECTED_ELEMENT;
  }

  /* (non-Javadoc)
   * @see net.sf.saxon.lib.ExtensionFunctionDefinition#getArgumentTypes()
   */
  public SequenceType[] getArgumentTypes() {
    // The empty array declares that the function takes no arguments.
    return new SequenceType[0];
  }

  /* (non-Javadoc)
   * @see net.sf.saxon.lib.ExtensionFunctionDefinition#getResultType(net.sf.saxon.value.SequenceType[])
   */
  public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
    // The result should be a node
    return SequenceType.OPTIONAL_NODE;
  }

  /* (non-Javadoc)
   * @see net.sf.saxon.lib.ExtensionFunctionDefinition#makeCallExpression()
   */
  public ExtensionFunctionCall makeCallExpression() {
    return new ExtensionFunctionCall() {
      @Override
      public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
        DOMNodeWrapper currentSelectedNode = null;
        // The context item is used only to reach the wrapped document tree; the selected node
        // itself comes from the supplier.
        Item startItem = context.getContextItem();

        if (log.isDebugEnabled()) {
          log.debug("Context item: " + startItem);
        }
        
        if(startItem instanceof DOMNodeWrapper) {
          Object realNode = ((DOMNodeWrapper)startItem).getRealNode();
          if (log.isDebugEnabled()) {
            log.debug("realNode: " + realNode);
          }
          // Any other kind of real node yields the empty sequence without consulting the supplier.
          if(realNode instanceof AuthorNodeDomWrapper) {
            AuthorNode fullySelectedNode = selectedNodeSupplier.get();
            if (log.isDebugEnabled()) {
              log.debug("fullySelectedNode: " + fullySelectedNode);
            }
            // Text nodes and other non-element selections produce the empty sequence, in line with
            // the optional-node result type.
            if (fullySelectedNode != null && fullySelectedNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
  
              // Look for the wrapper of the selected node starting from the context item.
              currentSelectedNode = NodeWrapperFinder.findNodeWrapper(
                  (DOMNodeWrapper) startItem, fullySelectedNode);
              
              // When the search from the context item finds nothing, it is repeated from the root
              // of the same tree.
              if (currentSelectedNode == null) {
                // Start from the root
                currentSelectedNode = NodeWrapperFinder.findNodeWrapper(
                    (DOMNodeWrapper) ((DOMNodeWrapper)startItem).getRoot(), fullySelectedNode);
              }
  
              if (log.isDebugEnabled()) {
                log.debug("Detected mapping: " + currentSelectedNode);
              }
            }
          }
        }
        // An empty sequence means that no selected element was found, which the OPTIONAL_NODE
        // result type allows.
        return currentSelectedNode != null ? currentSelectedNode : EmptySequence.getInstance();
      }
    };
  }
}
