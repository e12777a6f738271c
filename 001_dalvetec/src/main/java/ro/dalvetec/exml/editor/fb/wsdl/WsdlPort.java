/*
 * Recognises a wsdl:port that has a name attribute, and records the enclosing service as the
 * parent's name qualified by the document's targetNamespace. isIdentified reports inService, and
 * getService exposes that name to WsdlServiceHolder users.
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
 * Represents a Port entry from a WSDL fragment.
 */
public class WsdlPort extends WsdlComponentBase implements WsdlServiceHolder {
	
	/** True if the port is nested in a parent element. */
	private boolean inService;
	
	/**
	 * The service information.
	 */
	private QualifiedName service;
	
	@Override
	protected void identifyItem(
			ITokenItem i, SyntaxDocumentBase doc, int caretOffset) 
	throws BadLocationException {
		// find uri for names
		Attribute[] at = AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem)i, doc);
		String nodeName = BasicXmlUtil.getLocalName(i.getName());
		if ("http://schemas.xmlsoap.org/wsdl/".equals(namespaceMapping.getNamespaceForPrefix(BasicXmlUtil.getProxy(i.getName()))) 
				&& "port".equals(nodeName)) {
			// find the port name in WSDL NS
			Attribute name = AttributeUtil.findAttribute("name", null, at);
			if (name != null) {
				Stack stack = context.getElementStack();
				ContextElement ce = null;
				if (stack.size() > 1) {
					// The entry below the top of the element stack is taken as the parent. With a
					// single entry, inService and service are not touched.
					ce = (ContextElement) stack.elementAt(stack.size() - 2);
					String elemName = BasicXmlUtil.getLocalName(ce.getQName());
					// Becomes true for any parent entry, whatever its name. service is set only
					// when that parent is service and has a name attribute, so an identified port
					// can still return a null service.
					inService = true;
					Attribute[] atParent = ce.getAttributes();
					if (atParent != null) {
						if ("service".equals(elemName)) {
							Attribute name2 = AttributeUtil.findAttribute("name", null, atParent);
							if (name2 != null) {
								this.service = new QualifiedName(name2.getValue(), getTargetNamespace());
							}
						}
					}
				}
				// Called regardless of the parent checks. The name is passed without a namespace,
				// so initComponent qualifies it with the targetNamespace, or with an empty one
				// when that attribute is missing.
				initComponent(false, name.getValue(), i, doc, name, null);
			}
		}
	}

	@Override
	public String getType() {
		return PORT;
	}

	@Override
	public boolean isIdentified() {
		return inService;
	}

	@Override
	public QualifiedName getService() {
		return service;
	}
}
