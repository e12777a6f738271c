package ro.dalvetec.exml.editor.fb.wsdl;

import java.util.Stack;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * Represents the input message of an operation from the WSDL document; the subclasses stand for
 * the output and fault messages.
 */
public class OperationMessage extends WsdlComponentBase {

  /**
   * The WSDL 1.1 namespace.
   */
  private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

  /**
   * True when the message stands in an operation of a port type.
   */
  private boolean inPortType;

  /**
   * Takes the name of a message element of an operation; only the messages of the port type
   * operations are identified, as for {@link WsdlOperation}.
   */
  @Override
  protected void identifyItem(ITokenItem i, SyntaxDocumentBase doc, int caretOffset)
      throws BadLocationException {
    inPortType = false;
    Attribute[] at = AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) i, doc);
    String nodeName = BasicXmlUtil.getLocalName(i.getName());
    String ns = namespaceMapping.getNamespaceForPrefix(BasicXmlUtil.getProxy(i.getName()));
    if (getElementName().equals(nodeName) && isSoapNamespace(ns)) {
      Attribute name = AttributeUtil.findAttribute("name", null, at);
      if (name != null) {
        Stack stack = context.getElementStack();
        // The stack ends with this element, its operation and the owner of the operation.
        if (stack.size() > 2) {
          ContextElement owner = (ContextElement) stack.elementAt(stack.size() - 3);
          inPortType = "portType".equals(BasicXmlUtil.getLocalName(owner.getQName()))
              && WSDL_NS.equals(owner.getNamespace());
        }
        initComponent(false, name.getValue(), i, doc, name, null);
      }
    }
  }

  /**
   * @param ns The namespace of an element.
   * @return <code>true</code> when a message element of this kind may stand in that namespace.
   */
  protected boolean isSoapNamespace(String ns) {
    return WSDL_NS.equals(ns);
  }

  /**
   * @return The local name of the message element.
   */
  protected String getElementName() {
    return "input";
  }

  /**
   * @return <code>true</code> for the output message of an operation.
   */
  protected boolean isOutputOperation() {
    return false;
  }

  @Override
  public String getType() {
    return OPERATION_INPUT;
  }

  @Override
  public boolean isIdentified() {
    return inPortType;
  }
}
