package ro.dalvetec.exml.serialize;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.exml.serialize.AttributeConditionParser.Condition2;
import ro.dalvetec.exml.serialize.AttributeConditionParser.ConditionSyntaxException;
import ro.dalvetec.syntaxhighlight.marker.Token;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

public class XPathExpression {
	
	private static final Logger logger = LoggerFactory.getLogger(XPathExpression.class.getName());
	
	/**
	 * Step
	 *
	 */
	public static class Step {
		/**
		 * The name and namespace
		 */
		public final QName name;
		/**
		 * The condition regarding this step (no nested here)
		 */
		public final Condition2 condition;

		/**
		 * Constructor
		 * @param name
		 * @param condition
		 */
		public Step(QName name, Condition2 condition) {
			this.name = name;
			this.condition = condition;
		}

		/**
		 * 
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(name);
			if (condition != null) {
				sb.append("[").append(condition).append("]");
			}
			return sb.toString();
		}
	}

	/**
	 * The path expression
	 */
	public final String path;
	/**
	 * True if the path starts with a single '/'
	 */
	public final boolean absolute;
	/**
	 * The strict flag given at construction
	 */
	public final boolean strict;
	/**
	 * True if the path contains '//' after its first character
	 */
	public final boolean descendant;

	/**
	 * The steps of the path, one for each '/' separated part
	 */
	public final Step[] steps;

	public XPathExpression(String path) {
		this(path, null, false);
	}

	public XPathExpression(String path, ProxyNamespaceMapping nsm, boolean strict) {
		this.path = path;
		// "//a" is not absolute but "/a" is. "/a//b" is both absolute and descendant, since its
		// "//" starts at index 2.
		absolute = (!path.startsWith("//")) && path.startsWith("/");
		this.strict = strict;

		// The steps are split at each '/' outside predicates and quoted values, as in
		// "*[contains(@class, ' topic/xref ')]/@href". Empty parts are dropped, so "/a//b" gives
		// exactly two steps, a and b.
		List<Step> parts = new ArrayList<Step>();
		boolean hasDescendantStep = false;
		int depth = 0;
		char quote = 0;
		int start = 0;
		for (int i = 0; i <= path.length(); i++) {
			char c = i < path.length() ? path.charAt(i) : '/';
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			} else if (c == '/' && depth <= 0) {
				if (i > start) {
					parts.add(parseStep(path.substring(start, i), nsm));
				} else if (i > 1 && i < path.length()) {
					// A "//" after the first character.
					hasDescendantStep = true;
				}
				start = i + 1;
			}
		}
		descendant = hasDescendantStep;
		steps = parts.toArray(new Step[0]);
	}
	
	/**
	 * Parses a single step, with its optional attribute conditions
	 * @param str the step text
	 * @param nsm the namespace context
	 * @return the parsed step
	 */
	static Step parseStep(String str, ProxyNamespaceMapping nsm) {
		// The fallback step is named from the whole text, brackets included. It is returned when
		// the condition fails to parse or yields null.
		QName qname = null;
		if (nsm != null) {
			String attrName = str;
			String proxy = BasicXmlUtil.getProxy(attrName);
			String namespace = nsm.getNamespaceForPrefix(proxy);
			
			String ln = BasicXmlUtil.getLocalName(attrName);
			
			qname = new QName(namespace, ln);
		} else {
			qname = new QName(str);
		}
		Step st = new Step(qname, null);
		if (str.indexOf("[") != -1) {
			TokenMarker sml = TokenMarkerFactory.newTokenMarker("text/xpath");
			sml.insertLines(0, 1);
			Token tok = sml.markTokens(str, 0);
			// Relies on the first token starting at offset 0, because the second argument is an
			// end index rather than a length.
			String attrName = str.substring(tok.offsetInLine, tok.length);
			//Move to the token following the step name
			tok = tok.next;
			try {
				Condition2 condition = AttributeConditionParser.parseCondition(str, tok, nsm);
				if (logger.isDebugEnabled()) {
					logger.debug("Parsed condition: " + condition);
				}
				if (condition != null) {
					if (nsm == null) {
						st = new Step(new QName(attrName), condition);
					} else {
						String ns = nsm.getNamespaceForPrefix(BasicXmlUtil.getProxy(attrName));
						st = new Step(new QName(ns, BasicXmlUtil.getLocalName(attrName)), condition);
					}
				}
			} catch (ConditionSyntaxException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Bad attribute condition syntax. attribute conditions will be ignored: " + e, e);
				}
			}
		}
		return st;
	}

	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Xpath " + path + " Abs:" + absolute; 
	}
	
	/**
	 * Retrieves the xpath expression
	 * @return the expression
	 */
	public String getPath() {
		return path;
	}
}
