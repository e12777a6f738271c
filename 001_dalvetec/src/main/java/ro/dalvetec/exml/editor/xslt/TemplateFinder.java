package ro.dalvetec.exml.editor.xslt;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * Finds xsl:template declarations and xsl:call-template applications by their name attribute, and
 * also by match in the component-dependency scan mode.
 */
public class TemplateFinder extends XslTokenHandler implements TemplateInfo {
  
  /**
   * We socket in the <b>template</b> and <b>call-template</b> elements 
   * to get the link to the declaration or application.
   */
  @Override
  protected void processElement(ITokenItem tokenItem, SyntaxDocumentBase doc, int offset) throws BadLocationException {
		String elementLocalName = BasicXmlUtil.getLocalName(tokenItem.getName());
		String elementPrefix = BasicXmlUtil.getProxy(tokenItem.getName());
		namespace = namespaceMapping.getNamespaceForAttributePrefix(elementPrefix);

		// If this is a template or call-template, pick-up name attribute
		if ("template".equals(elementLocalName)
				|| "call-template".equals(elementLocalName)) {
			// isIdentified returns this flag, so it is true for a template element and false for a
			// call-template, whether or not a name was captured.
			templateFlag = "template".equals(elementLocalName);
			// See if we have a name attribute
			String[] names = new String[] { "name"};
			// Only in this scan mode can a template found through its match attribute count; name
			// is always tried first.
			if (searchMode == FinderSettings.ScanMode.USED_FROM_COMPONENT_DEPENDENCIES) {
				names = new String[] { "name", "match"};
			}
			for (int i = 0; i < names.length; i++) {
				// True only while trying "name". usesLocalName reads it, so names keep their
				// prefix during the name attempt and lose it during the match attempt. The flag
				// keeps its last value after the loop.
				nameMatchFlag = (i == 0);
				captureNamedAttribute(doc, tokenItem, names[i]);
				if (identified) {
					// This may be a declaration or an application
					break;
				}
			}
			if (identified) {
				// Get the optional mode attribute if present
				Attribute modAttr = AttributeUtil.findAttribute("mode", AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) tokenItem, doc));
				if (modAttr != null) {
					m_mode = modAttr.getValue();
				}
			 
				// Now try to get the name attribute if present
				Attribute nameAttr = 
					AttributeUtil.findAttribute("name", AttributeUtil.getAttributes(namespaceMapping, 
							(XmlTokenItem) tokenItem, doc));
				// When both attributes exist, the name attribute sets the position and match does
				// not replace it.
				boolean noName = true;
				if (nameAttr != null) {
					m_name = nameAttr.getValue();
					setPositionFromAttribute(nameAttr, doc, null);
					noName = false;
				}
				 
				// See if there was a match attribute
				Attribute matAttr = 
					AttributeUtil.findAttribute("match", AttributeUtil.getAttributes(namespaceMapping, 
							(XmlTokenItem) tokenItem, doc));
				if (matAttr != null) {
					m_match = matAttr.getValue();
					if (noName) {
						// No name, so use this match as the position
						setPositionFromAttribute(matAttr, doc, null);
					}
				}
			}
		}
	}

	/**
	 * Indicate whether the element name, as supplied to the processElement() method, 
	 * should be stripped of its prefix. 
	 * 
	 * @return Returns <code>true</code> if yes, <code>false</code> otherwise.
	 */
	@Override
	protected boolean usesLocalName() {
		// Inverse of nameMatchFlag: prefixed names during the name attempt, local names otherwise.
		return !nameMatchFlag;
	}
	
	@Override
	public String getType() {
		return "Template";
	}

	@Override
	public boolean isIdentified() {
		return templateFlag;
	}

	public boolean isNamePass() {
		return nameMatchFlag;
	}
	
	public String getMode() {
		return m_mode;
	}

	public String getTemplateName() {
		return m_name;
	}

	public String getMatch() {
		return m_match;
	}
	
	@Override
	protected void setAnchorInfo(ITokenItem tokenItem,	SyntaxDocumentBase doc) throws BadLocationException {
		// Nothing more to do: all handled by the superclass
	}

	/**
	 * Tell whether the given namespace is the XSLT namespace.
	 */
	@Override
	protected boolean isXsltNamespace(String namespace) {
		return "http://www.w3.org/1999/XSL/Transform".equals(namespace);
	}

	// //////////////////////////////
	// Instance data
	// //////////////////////////////
	/** Flag as to whether searching for a template or a call-template */
	private boolean templateFlag = false;
	
	/** Flag as to whether or not we are doing the name pass */
	private boolean nameMatchFlag;
	 
	/** Mode attribute value, if available */
	private String m_mode;

	/** Name attribute value, if available */
	private String m_name;

	/** Match attribute value, if available */
	private String m_match;
}
