/*
 * Recognises a wsdl:operation that has a name attribute, and records from the enclosing element
 * whether it sits in a portType and which port type owns it. Under portType, the owner is that
 * element's name in the document's targetNamespace. Under binding, it is the binding's type
 * attribute resolved through this element's prefix mapping. Only the portType case counts as
 * identified, although initComponent runs and ownerName is set in both cases.
 */
package ro.dalvetec.exml.editor.fb.wsdl;

import java.util.Stack;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.fb.model.QualifiedName;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * Represents a WSDL Operation component.
 */
public class WsdlOperation extends WsdlComponentBase implements WsdlOwnerHolder {
	
	/**
	 * If true the component is in parent port type
	 */
	private boolean inPortType;
	
	/**
	 * The onwer name is usually the element parent name.
	 */
	private QualifiedName ownerName;
	
	@Override
	protected void identifyItem(
			ITokenItem i, SyntaxDocumentBase doc, int caretOffset)
	throws BadLocationException {
			// find uri for names
			Attribute[] at = AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem)i, doc);
			String nodeName = BasicXmlUtil.getLocalName(i.getName());
			String namespace = namespaceMapping.getNamespaceForPrefix(
					BasicXmlUtil.getProxy(i.getName()));
			
			// The namespace must be exactly the WSDL 1.1 URI, so an operation element in a SOAP
			// binding namespace takes no branch here.
			if ("http://schemas.xmlsoap.org/wsdl/".equals(namespace) && "operation".equals(nodeName)) {
				// find a operation in WSDL NS
				Attribute name = AttributeUtil.findAttribute("name", null, at);
				if (name != null) {
					Stack stack = context.getElementStack();
					ContextElement ce = null;
					if (stack.size() > 1) {
						// The entry just below the top of the element stack is read as the parent.
						// With a single entry, all parent checks are skipped.
						ce = (ContextElement) stack.elementAt(stack.size() - 2);
						String elemName = BasicXmlUtil.getLocalName(ce.getQName());
						// Both the local name and the parent's own namespace must match; a
						// portType with a different namespace leaves inPortType false.
						inPortType = "portType".equals(elemName) &&
								"http://schemas.xmlsoap.org/wsdl/".equals(ce.getNamespace());
						
						Attribute[] atParent = ce.getAttributes();
						if (atParent != null) {
							if ("portType".equals(elemName)) {
								Attribute nameAt = AttributeUtil.findAttribute("name", null, atParent);
								if (nameAt != null) {
									ownerName = new QualifiedName(nameAt.getValue(), getTargetNamespace());
								}
							} else if ("binding".equals(elemName)) {
								Attribute typeAt = AttributeUtil.findAttribute("type", null, atParent);
								if (typeAt != null) {
									String typeAtValue = typeAt.getValue();
									String typeLocalName = BasicXmlUtil.getLocalName(typeAtValue);
									// The prefix of the type value is resolved through this
									// element's mapping. For example, type="tns:QuotePT" gives
									// QuotePT in whatever URI tns maps to here.
									String ns = namespaceMapping.getNamespaceForPrefix(
											BasicXmlUtil.getProxy(typeAtValue));
									ownerName = new QualifiedName(typeLocalName, ns);
								}
							}
						}
					}
					// Runs whatever the parent is. The name is passed without a namespace, so
					// initComponent qualifies it with the targetNamespace, or with an empty one
					// when that attribute is absent.
					initComponent(false, name.getValue(), i, doc, name, null);
				}
			}
	}

	@Override
	public String getType() {
		return OPERATION;
	}

	/**
	 * Reports inPortType rather than anything initComponent computed, so an operation under
	 * binding is never identified.
	 */
	@Override
	public boolean isIdentified() {
		return inPortType;
	}

	@Override
	public QualifiedName getOwnerName() {
		return ownerName;
	}
}
