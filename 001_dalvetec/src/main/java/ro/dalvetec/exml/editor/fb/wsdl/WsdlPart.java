/*
 * Models a WSDL part and the elements that name one. It resolves the message owning the part into
 * partType and, once identified, collects the port type operations whose input or output message
 * equals that type. identifyItem picks a branch by the element's namespace and local name:
 * wsdl:part, soap or soap12 body, header and headerfault, or mime content. For body and content,
 * resolvePartType climbs the element stack to the enclosing binding and operation and searches the
 * live tree for the port type message. It falls back to MessageResolver through the owner, so
 * setOwner must precede identifyItem for that fallback.
 */
package ro.dalvetec.exml.editor.fb.wsdl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.exml.editor.fb.ComponentsCollectorWrapper;
import ro.dalvetec.exml.editor.fb.model.MessageResolver;
import ro.dalvetec.exml.editor.fb.model.QualifiedName;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Represents a Part entry from a WSDL fragment.
 */
public class WsdlPart extends WsdlComponentBase implements WsdlPartTypeHolder, OwnerAware {
	
	/**
	 * True if a WSDL part element was found.
	 */
	private boolean resolved;
	
	/**
	 * The part type found on a part line.
	 */
	private QualifiedName partType;
	
	/**
	 * The list of usages of this part type.
	 */
	private List<Usage> usages = null;

	/**
	 * Owner co-ordinator object.
	 */
	private ComponentsCollectorWrapper owner;

	/**
	 * The prefix of the element name is resolved through namespaceMapping. Elements in none of the
	 * four namespaces below, or with another local name, take no branch and are not initialised.
	 */
	@Override
	protected void identifyItem(
			ITokenItem i, SyntaxDocumentBase doc, int caretOffset) 
	throws BadLocationException {
		// Cleared first so that isIdentified is true only when this call reaches the wsdl:part
		// branch. The soap and mime branches may set partType and a name but leave it false.
		resolved = false;
		// find uri for names
		Attribute[] at = AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem)i, doc);
		String nodeName = BasicXmlUtil.getLocalName(i.getName());
		String ns = namespaceMapping.getNamespaceForPrefix(BasicXmlUtil.getProxy(i.getName()));

		// part based on attribute
		if ("http://schemas.xmlsoap.org/wsdl/".equals(ns)) {
			if ("part".equals(nodeName)) {
				// find the part name in WSDL NS
				Attribute name = AttributeUtil.findAttribute("name", null, at);
				if (name != null) {
					Stack stack = context.getElementStack();
					ContextElement ce = null;
					// Cautam elementul din parent ca sa-i aflam tipul
					// (ua mesajului) care ne intereseaza
					if (stack.size() > 1) {
						// The entry below the top is read as the enclosing element, normally a
						// message. Its name qualified with the targetNamespace becomes partType;
						// for example, name="QuoteRequest" gives QuoteRequest in that namespace.
						int pos = stack.size() - 2;
						ce = (ContextElement) stack.get(pos);
						Attribute[] atParent = ce.getAttributes();
						if (atParent != null) {
							Attribute nameAt = AttributeUtil.findAttribute("name", null, atParent);
							if (nameAt != null) {
								partType = new QualifiedName(nameAt.getValue(), getTargetNamespace());
							}
						}
					}
					// Set even when there is no parent entry or it has no name, so a part can be
					// identified while partType is null or left from before.
					resolved = true;
					// Asocierea componentei la "part"-ul din DOM
					initComponent(false, name.getValue(), i, doc, name, null);
				}
			}
		} else if ("http://schemas.xmlsoap.org/wsdl/soap/".equals(ns) || "http://schemas.xmlsoap.org/wsdl/soap12/".equals(ns)) {
			// part based on name
			if ("body".equals(nodeName)) {
				String offset;
				// The parts attribute lists part names. findTokenAt picks the token under
				// caretOffset, and when it finds none the component is not initialised at all.
				Attribute name = AttributeUtil.findAttribute("parts", null, at);
				if (name != null) {
					
					// try to find token 
					TextMatch m = findTokenAt(name, caretOffset);
					offset = m == null ? null : m.match;

					if (m != null) {
						partType = resolvePartType(doc);
						// The caret-selected token becomes the name, and m is passed on so the
						// position is set from that token inside the attribute value.
						initComponent(false, offset, i, doc, name, m);
					}
				}
			} else if ("header".equals(nodeName) || "headerfault".equals(nodeName)) {
				// header and headerfault name their message directly, so no stack search is
				// needed. Both the part and message attributes must be present, or nothing is set.
				Attribute name = AttributeUtil.findAttribute("part", null, at);
				if (name != null) {
					Attribute messageAt = AttributeUtil.findAttribute("message", null, at);
					if (messageAt != null) {
						String messageValue = messageAt.getValue();
						String messagePrefix = BasicXmlUtil.getProxy(messageValue);
						String messageLocalName = BasicXmlUtil.getLocalName(messageValue);
						// For example, message="tns:Hdr" gives local name Hdr, in the URI that tns
						// maps to through this element's mapping.
						String messageNS = namespaceMapping.getNamespaceForPrefix(messagePrefix);
						partType = new QualifiedName(messageLocalName, messageNS);
						initComponent(false, name.getValue(), i, doc, name, null);
					}
				}
			}
		} else if ("http://schemas.xmlsoap.org/wsdl/mime/".equals(ns)) {
			// mime:content supplies only a part name, so its message is found the same way as for
			// soap body.
			if ("content".equals(nodeName)) {
				// find the part in MIME NS
				Attribute name = AttributeUtil.findAttribute("part", null, at);
				String partName;
				if (name != null) {
					partName = name.getValue();
					partType = resolvePartType(doc);
					initComponent(false, partName, i, doc, name, null);
				}
			}
		}
		// Tests the inherited identified flag as left by initComponent, not resolved, so usages
		// are also looked up for body, header and content elements.
		if (identified) {
			usages = findUsages(doc);
		}
	}
	
	/**
	 * Check all port types to see if their operations use this part type as input or output message.
	 * @param doc The document.
	 * @return list of usages, can be null
	 */
	private List<Usage> findUsages(SyntaxDocumentBase doc) {
		// Looks only at the root's direct children, then at each portType's operations, then at
		// each operation's input and output children. Port types are matched by local name alone,
		// without checking their prefix.
		List<Usage> ret = new ArrayList<> ();
		if (partType != null) {
			LiveTreeModel treeModel = doc.getLiveTreeModel();
			List chs = treeModel.getChildren(treeModel.getRoot());
			// get all direct children of root just to find port types
			for (Object o : chs) {
				ITokenItem ti = (ITokenItem) o;
				if (ti.getType() == 1 && "portType".equals(BasicXmlUtil.getLocalName(ti.getName()))) {
					// Here we have a portType
					try {
						// Attributes are read with a null mapping, because message prefixes are
						// resolved separately at each input or output element.
						Attribute at[] = AttributeUtil.getAttributes((ProxyNamespaceMapping)null, (XmlTokenItem)ti, doc);
						if (at != null) {
							Attribute nameAt = AttributeUtil.findAttribute("name", null, at);
							if (nameAt != null) {
								// Every port type found is qualified with the document's own
								// targetNamespace.
								QualifiedName portTypeOwner = new QualifiedName(nameAt.getValue(), getTargetNamespace());
								// get one level children of this portType to find operation
								List chOfChs = treeModel.getChildren(ti);
								for (Object oo : chOfChs) {
									ITokenItem tii = (ITokenItem) oo;
									if (tii.getType() == 1 && "operation".equals(BasicXmlUtil.getLocalName(tii.getName()))) {
										// Here we have an operation
										at = AttributeUtil.getAttributes((ProxyNamespaceMapping)null, (XmlTokenItem)tii, doc);
										if (at != null) {
											Attribute nameAt2 = AttributeUtil.findAttribute("name", null, at);
											if (nameAt2 != null) {
												String operationName = nameAt2.getValue();
												// IO messages
												int count = 0;
												List c4c = treeModel.getChildren(tii);
												for (Object o4 : c4c) {
													ITokenItem t4 = (ITokenItem) o4;
													if (t4.getType() == 1) {
														String localName = BasicXmlUtil.getLocalName(t4.getName());
														if ("input".equals(localName) || "output".equals(localName)) {
															boolean input = "input".equals(localName);
															at = AttributeUtil.getAttributes((ProxyNamespaceMapping)null, (XmlTokenItem)t4, doc);
															if (at != null) {
																Attribute nameAt3 = AttributeUtil.findAttribute("message", null, at);
																if (nameAt3 != null) {
																	// Determine the prefix mapping ad the target message name
																	int caretOffset = doc.getOffsetOfLineStart(t4.getLine() + 1) + t4.getColumn() + t4.getLength() / 2;
																	XmlContextProvider cp = new XmlContextProvider(caretOffset, doc);
																	ProxyNamespaceMapping pnm = cp.createContext().getPrefixNamespaceMapping();
																	String messageLabel = nameAt3.getValue();
																	String nsT2 = pnm.getNamespaceForPrefix(
																			BasicXmlUtil.getProxy(messageLabel));
																	String messageName = BasicXmlUtil.getLocalName(messageLabel);
																	// Create a qualified name for the message
																	QualifiedName input1 = new QualifiedName(messageName, nsT2);
																	// Verificam sa fie tipul elementului cel cautat
																	if (Equaler.verifyEquals(partType, input1)) {
																		// Adds one entry per matching input or output, so an
																		// operation using the same message for both yields
																		// two entries.
																		ret.add(new Usage(input, operationName, portTypeOwner));
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					} catch (BadLocationException ble) {
						ble.printStackTrace();
					}
				}
			}
		}
		// Callers of getUsages receive null rather than an empty list when partType is null or
		// nothing matched.
		if (ret.isEmpty()) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Derives the message of a body or content part from the enclosing binding. The binding's type
	 * names a port type; the enclosing operation's name selects an operation there, and input or
	 * output selects which message. Returns null when the binding or operation ancestor is
	 * missing, or when neither the tree search nor the fallback finds the message.
	 */
	private QualifiedName resolvePartType(SyntaxDocumentBase doc) {
		QualifiedName ret = null;
		// Stays false unless an input ancestor is seen, so output, fault or no such ancestor all
		// lead to the output lookup.
		boolean input = false;
		String portOperation = null;
		QualifiedName bindingType = null;
		Stack stack = context.getElementStack();
		if (stack != null) {
			int pos = stack.size();
			if (pos >= 2) {
				// Starts below the top entry and walks outward to the root, so an outer match
				// overwrites an inner one for portOperation or bindingType.
				for (int i = pos - 2; i >= 0; i--) {
					ContextElement ce = (ContextElement) stack.get(i);
					String name = BasicXmlUtil.getLocalName(ce.getQName());
					Attribute att[] = ce.getAttributes();
					if ("input".equals(name)) {
						input = true;
					} else if ("operation".equals(name)) {
						if (att != null) {
							Attribute nameAt = AttributeUtil.findAttribute("name", null, att);
							if (nameAt != null) {
								portOperation = nameAt.getValue();
							}
						}
					} else if ("binding".equals(name)) {
						if (att != null) {
							Attribute typeAt = AttributeUtil.findAttribute("type", null, att);
							if (typeAt != null) {
								// Uses the binding element's own prefix mapping. For example,
								// type="tns:QuotePT" gives QuotePT in the URI bound to tns at that
								// binding.
								ProxyNamespaceMapping namespaceMapping = ce.getPrefixNamespaceMapping();
								String typeValue = typeAt.getValue();
								String ns = namespaceMapping.getNamespaceForPrefix(
										BasicXmlUtil.getProxy(typeValue));
								String typeName = BasicXmlUtil.getLocalName(
										typeAt.getValue());
								bindingType = new QualifiedName(typeName, ns);
							}
						}
					}
				}
			}
		}
		// Rezolvam tipul elementului
		if (portOperation != null && bindingType != null) {
			// this is in same document as the component
			if (Equaler.verifyEquals(getTargetNamespace(), bindingType.namespace)) {
				// The local search runs only when the binding type is in the document's
				// targetNamespace; otherwise only the fallback below can supply ret.
				LiveTreeModel treeModel = doc.getLiveTreeModel();
				List chs = treeModel.getChildren(treeModel.getRoot());
				findPortTypeLoop :
				for (Object o : chs) {
					ITokenItem ti = (ITokenItem) o;
					String tiName = ti.getName();
					// token is element && has correct name
					if (ti.getType() == 1 && "portType".equals(BasicXmlUtil.getLocalName(tiName))) {
						try {
							Attribute at[] = AttributeUtil.getAttributes((ProxyNamespaceMapping)null, (XmlTokenItem)ti, doc);
							if (at != null) {
								Attribute nameAt = AttributeUtil.findAttribute("name", null, at);
								if (nameAt != null && Equaler.verifyEquals(nameAt.getValue(), bindingType.localName)) {
									List chOfChs = treeModel.getChildren(ti);
									for (Object oo : chOfChs) {
										ITokenItem tii = (ITokenItem) oo;
										String operTiiName = tii.getName();
										if (tii.getType() == 1 && "operation".equals(BasicXmlUtil.getLocalName(operTiiName))) {
											at = AttributeUtil.getAttributes((ProxyNamespaceMapping)null, (XmlTokenItem)tii, doc);
											if (at != null) {
												Attribute nameAt2 = AttributeUtil.findAttribute("name", null, at);
												if (nameAt2 != null && Equaler.verifyEquals(nameAt2.getValue(), portOperation)) {
													List c4c = treeModel.getChildren(tii);
													// Chooses which child of the matched operation holds
													// the message, based on the input flag gathered from
													// the stack.
													String io = input ? "input" : "output";
													for (Object o4 : c4c) {
														ITokenItem t4 = (ITokenItem) o4;
														String t4Name = t4.getName();
														if (t4.getType() == 1 && io.equals(BasicXmlUtil.getLocalName(t4Name))) {
															at = AttributeUtil.getAttributes((ProxyNamespaceMapping)null, (XmlTokenItem)t4, doc);
															if (at != null) {
																Attribute nameAt3 = AttributeUtil.findAttribute("message", null, at);
																if (nameAt3 != null) {
																	// Determine the prefix mapping ad the target message name
																	int caretOffset = doc.getOffsetOfLineStart(t4.getLine() + 1) + t4.getColumn() + t4.getLength() / 2;
																	XmlContextProvider cp = new XmlContextProvider(caretOffset, doc);
																	ProxyNamespaceMapping pnm = cp.createContext().getPrefixNamespaceMapping();
																	String messageLabel = nameAt3.getValue();
																	String nsT2 = pnm.getNamespaceForPrefix(
																			BasicXmlUtil.getProxy(messageLabel));
																	String messageName = BasicXmlUtil.getLocalName(messageLabel);
																	// Create a qualified name for the message
																	ret = new QualifiedName(messageName, nsT2);
																	// The first match ends all three loops, so a later
																	// port type or operation with the same name is never
																	// examined.
																	break findPortTypeLoop;
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						} catch (BadLocationException ble) {
							ble.printStackTrace();
						}
					}
				}
			}
			// Reached when the local search found nothing or was skipped for another namespace.
			// portOperation and bindingType are both non-null here, and without an owner the
			// result stays null.
			if (ret == null && owner != null) {
				// Daca nu am gasit tipul, incercam sa-l deducem
				// pe baza informatiilor din bindings.
				ret = MessageResolver.findOperationMessage(bindingType, portOperation, input, owner);
			}
		}
		
		return ret;
	}
	
	@Override
	public String getType() {
		return PART;
	}

	@Override
	public boolean isIdentified() {
		// Reflects only the wsdl:part branch of the latest identifyItem call.
		return resolved;
	}
	
	@Override
	public QualifiedName getPartType() {
		return partType;
	}

	public List<Usage> getUsages() {
		// Null when no usage was found. It is reassigned only on calls where the component ends up
		// identified.
		return usages;
	}
	
	@Override
	public void setOwner(ComponentsCollectorWrapper owner) {
		// The owner is read only by the fallback in resolvePartType, so it must be set before
		// identifyItem runs to have any effect.
		this.owner = owner;
	}
	
	public ComponentsCollectorWrapper getOwner() {
		return this.owner;
	}

	/**
	 * A usage of the part type by a port type operation.
	 */
	public static class Usage {
		/**
		 * Input or output
		 */
		public final boolean isInput;
		/**
		 * Name of the operation using the part type
		 */
		public final String operationName;
		/**
		 * The port type owning the operation
		 */
		public final QualifiedName partType;
		/**
		 * usedAttributeValue is stored as operationName, and owner, the port type's qualified
		 * name, is stored in the field named partType.
		 */
		public Usage(boolean isInput, String usedAttributeValue, QualifiedName owner) {
			this.isInput = isInput;
			this.operationName = usedAttributeValue;
			this.partType = owner;
		}
	}
}
