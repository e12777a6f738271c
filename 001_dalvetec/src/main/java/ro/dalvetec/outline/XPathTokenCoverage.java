package ro.dalvetec.outline;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.NodeInterractor;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.serialize.XPathExpression;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.xml.XmlUtil;

/**
 * Utility class to test if a token node is covered by a XPath expression.
 */

public class XPathTokenCoverage {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XPathTokenCoverage.class.getName());
  
	/**
	 * Tests if the specified token item is covered by 
	 * the specified collection of XPath expressions.
	 * 
	 * @param document Current document.
	 * @param tokenItem User tokenItem.
	 * @param expressions XPath expressions to match against.
	 * @param mustCover Test if the file will cover the item.
	 * @return Return <code>true</code> if the specified token item is 
	 * covered by the specified array of XPath expression.
	 */
	public static boolean isCoveredByXPath(SyntaxDocumentBase document, ITokenItem tokenItem,
			XPathExpression[] expressions, boolean mustCover) {
		// A new interactor is built per call and bound to the document, which attribute lookups
		// need.
		return XmlUtil.isCoveredByXPathExpr(tokenItem, expressions, new TokenNodeInteractor(document), mustCover);
	}

	/**
	 * The token node interractor.
	 */
	private static class TokenNodeInteractor implements NodeInterractor {
	
		/** The related document. */
		private SyntaxDocumentBase base;

		/**
		 * Create a token node interractor.
		 * 
		 * @param base The related document.
		 */
		public TokenNodeInteractor(SyntaxDocumentBase base) {
			this.base = base;
		}

		/**
		 * @see ro.dalvetec.basic.xml.NodeInterractor#isDocumentNode(Object)
		 */
		@Override
		public boolean isDocumentNode(Object parent) {
			// Token items have no notion of document node
			return false;
		}

		/**
		 * @see ro.dalvetec.basic.xml.NodeInterractor#getParentNode(Object)
		 */
		@Override
		public Object getParentNode(Object node) {
			// Ancestry follows token parents; the walk ends where getParent() gives null.
			return ((ITokenItem) node).getParent();
		}
	
		@Override
		public String getNodeName(Object node) {
			return ((ITokenItem) node).getName();
		}
	
		@Override
		public String getNodeQName(Object node) {
			// The namespace methods throw; isNamespaceAware() reports false.
			throw new IllegalStateException("This interractor is not namespace aware.");
		}
	
		@Override
		public String getNodeNamespace(Object node) {
			throw new IllegalStateException("This interractor is not namespace aware.");
		}
	
		@Override
		public boolean isNamespaceAware() {
			return false;
		}
	
		@Override
		public String getAttribute(Object node, String attrName) {
			ITokenItem tokenItem = (ITokenItem) node;
			// Only XmlTokenItem nodes have attributes here; any other node, or a location failure,
			// gives null.
			if (tokenItem instanceof XmlTokenItem) {
				try {
					// Offset of the token start. The XML context is created one character past it.
					// Example: a line starting at offset 20 with the token at column 4 gives 24,
					// and the context is built at 25.
					int offset = base.getOffsetOfLineStart(tokenItem.getLine() + 1) + tokenItem.getColumn();
					Attribute attribute = AttributeUtil.findAttribute(attrName,
							AttributeUtil.getAttributes(new XmlContextProvider(offset + 1, base).createContext()
									.getPrefixNamespaceMapping(), (XmlTokenItem) tokenItem, base));
					return attribute == null ? null : attribute.getValue();
				} catch (BadLocationException e) {
					// Logged; the method then falls through to return null.
					LOG.error(e.toString(), e);
				}
			}
			return null;
		}
	
		/**
		 * @see ro.dalvetec.basic.xml.NodeInterractor#getAttribute(Object, String, String)
		 */
		@Override
		public String getAttribute(Object node, String attrName, String namespace) {
			throw new IllegalStateException("This interractor is not namespace aware.");
		}
	}
}
