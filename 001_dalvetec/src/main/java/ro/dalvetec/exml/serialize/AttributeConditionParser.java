package ro.dalvetec.exml.serialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.NodeInterractor;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.syntaxhighlight.marker.Token;

/**
 * This class is designed to parse conditions on attributes in the xpath notation
 * used inside the [] brackets
 * 
 *
 */
public class AttributeConditionParser {

	private static final Logger logger = LoggerFactory.getLogger(AttributeConditionParser.class.getName());
	
	/**
	 * A narrow interface representing a certain condition on a
	 * node's attribute
	 *
	 */
	public interface Condition2 {

		/**
		 * Checks if the specified condition matches a node
		 * @param nif the interactor used to read the node's attributes
		 * @param node the node
		 * 
		 * @return true if the condition matches a node
		 */
		boolean matches(NodeInterractor nif, Object node);
	}
	
	/**
	 * A holder class for associcating priorities for each binary operator
	 */
	private static final Map<String, Integer> operatorPriorities = new HashMap<String, Integer>();

	
	static {
		// A higher number binds tighter, so "@a or @b and @c" groups as "@a or (@b and @c)".
		operatorPriorities.put("or", 0);
		operatorPriorities.put("and", 1);
	}
		
	/**
	 * Checked error for malformed conditions. XPathExpression catches it and keeps the step
	 * without a condition.
	 */
	public static class ConditionSyntaxException extends Exception {
		public ConditionSyntaxException(String msg) {
			super(msg);
		}
		
	}

	/**
	 * Only tokens of id 9 can be operators, and such a token must read "and" or "or", otherwise it
	 * is rejected. Built conditions in the postfix list are never operators.
	 */
	private static boolean isOperator(String match, Object o) throws ConditionSyntaxException {
		boolean isOperator = false;
		if (o instanceof Token) {
			Token t = (Token) o;
			if (9 == t.id) {
				String tokenStr = match.substring(t.offsetInLine, t.offsetInLine + t.length);
				isOperator = operatorPriorities.containsKey(tokenStr);
				if (! isOperator) {
					throw new ConditionSyntaxException("Unsupported argument " + tokenStr);
				}
			}
		}
		return isOperator;
	}


	/**
	 * This method offers an implementation of Dijkstra's shunting yard algorithm<br>
	 * (only left associative binary operators are supported)<br>
	 * Note: A valid binary full parenthesis expression requires 2 operands and
	 * an opening parenthesis before it and a closing parenthesis after it, as such:
	 * Valid:( a Operator b), Invalid: (a Operator b c) or (b).
	 * 
	 * @param match the syntax of the expression
	 * @param t the token holding the beginning position of the expression
	 * @param nsm the namespace context
	 * @param out the postfix notation result of the expression
	 * @return the first token after the matched expression
	 * 
	 * @throws ConditionSyntaxException on bad formed expressions
	 */
	private static Token toPostfix(String match, Token t, ProxyNamespaceMapping nsm, ArrayList<Object> out) throws ConditionSyntaxException {
		// Skips a leading '[' and stops at ']', at a token of id 127, or when tokens run out.
		// Returns the token after the group, so parseCondition can look for another '['.
		Stack<Object> stack = new Stack<Object>();
		if (t != null && isOpenBracket(match, t)) {
			t = nextSignificantToken(t);
		}
		//Process tokens until the closing bracket or the end of line
		while (t != null && ! isCloseBracket(match, t) && t.id != 127) {
			if (logger.isDebugEnabled()) {
				logger.debug("-----STEP----");
				debugToken(match, t);
			}
			if (isOperator(match, t)) {
				//compare the precedence of that operator to the precedence of operators in the operator stack
				while ((! stack.empty()) && isOperator(match, stack.peek())) {
					Token tok = (Token) stack.peek();
					String fng = match.substring(t.offsetInLine, t.offsetInLine + t.length);
					String s2 = match.substring(tok.offsetInLine, tok.offsetInLine + tok.length);
					//Let's say we have expression: a or b and
					//First step: out: a; out: b, stack: or, t: and
					//Compute priority of 'and'
					int currentPriority = operatorPriorities.get(fng);
					//Compute priority of 'or'
					int stackTopPriority = operatorPriorities.get(s2);
					//Since 'and' has higher priority than 'or' we leave the 'or'
					//on the stack and push the 'and' operator on top of it
					if (currentPriority - stackTopPriority > 0)
						break;
					//pop operators from the operator stack into the output queue (do the consuming)
					out.add(stack.pop());
				}
				//Push the  current operator on the stack
				stack.push(t);
			} else if (isOpenParen(match, t)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Open bracket");
				}
				//if the token is a left parenthesis (i.e. "("), then push it onto the stack
				stack.push(t);
			}
			else if (isCloseParen(match, t)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Close bracket");
				}
				//if the token is a right parenthesis (i.e. ")"), then:
				//Until the token at the top of the stack is a left parenthesis, pop operators off the stack onto the output queue.
				while ((! stack.empty()) && stack.peek() instanceof Token && ! isOpenParen(match, (Token) stack.peek())) {
					out.add(stack.pop());
				}
				//Pop the left parenthesis from the stack, but not onto the output queue.
				stack.pop();
			} else {
				// Returns the last token it consumed, so the nextSignificantToken call below moves
				// past it.
				t = parseAttributeCondition(match, t, nsm, out);
			}
			//Get the next significant token
			t = nextSignificantToken(t);
		}
		//If there are no more tokens to read
		while (! stack.empty()) {
			out.add(stack.pop());
		}
		// Steps past the ']' or the id 127 token that ended the loop.
		if (t != null) {
			// move to the first token after the end of the expression
			t = nextSignificantToken(t);
		}
		return t;
	}



	private static void debugToken(String match, Token t) {
		if (logger.isDebugEnabled()) {
			String str = match.substring(t.offsetInLine, t.offsetInLine + t.length);
			logger.debug(t + "->" + str);
		}
	}

	/**
	 * This method parses each individual attribute condition
	 * 
	 * @param match expression to be parsed
	 * @param tok current parsed token
	 * @param nsm the namespace context
	 * @param out the list contained the resulted attributeConditions
	 * 
	 * @return the last examined token 
	 *  
	 * @throws ConditionSyntaxException if an invalid condition is detected
	 */
	private static Token parseAttributeCondition(String match, Token tok, ProxyNamespaceMapping nsm, List out) throws ConditionSyntaxException {
		// Accepts either a token of id 15, or a token of id 16 reading "not" followed by '(' and a
		// token of id 15. Anything else is reported with its text and offset.
		boolean conditionDetected = false;
		int negatedFrom = -1;
		if (tok.id == 15) {
			conditionDetected = true;
			tok = parseAttributeName(match, tok, nsm, out);

		} else if (tok.id == 16) {
			if ("not".equals(match.substring(tok.offsetInLine, tok.offsetInLine + tok.length))) {
				//Expecting attribute condition, (normally '(' followed by one attribute condition).
				//if an attribute condition is detected we have a not(cond) expresion
				tok = nextSignificantToken(tok);
				//Skip the paren
				tok = nextSignificantToken(tok);
				// When the token after "not(" is not of id 15, conditionDetected stays false and
				// the call fails below.
				if (tok.id == 15) {
					conditionDetected = true;
					//Attribute may either exist (just attribute name) or
					//check if it holds a certain value
					int lenatr = out.size();
					// The condition added by parseAttributeName is replaced in place by its
					// negation, keeping the order of out for the postfix pass.
					Token after = parseAttributeName(match, tok, nsm, out);
					if (out.size() > lenatr) {
						Object condition = out.remove(lenatr);
						out.add(new NotCondition((Condition2) condition));
					}
					// Lands on the token closing not(...), which toPostfix then steps beyond.
					tok = nextSignificantToken(after);
				} else {
					negatedFrom = out.size();
				}
			}
		}
		if (tok.id == 16 && "contains".equals(match.substring(tok.offsetInLine, tok.offsetInLine + tok.length))) {
			// contains(@attr, "value"): the attribute's value holds the given text.
			Token attr = nextSignificantToken(nextSignificantToken(tok));
			Token comma = attr == null ? null : nextSignificantToken(attr);
			Token value = comma == null ? null : nextSignificantToken(comma);
			Token close = value == null ? null : nextSignificantToken(value);
			if (close != null && attr.id == 15 && attr.length > 1 && comma.id == 21
					&& (value.id == 3 || value.id == 4) && isCloseParen(match, close)) {
				conditionDetected = true;
				String attrName = match.substring(attr.offsetInLine + 1, attr.offsetInLine + attr.length);
				out.add(new AttributeContainsCondition(getAttributeQName(attrName, nsm),
						match.substring(value.offsetInLine + 1, value.offsetInLine + value.length - 1)));
				tok = close;
				if (negatedFrom >= 0) {
					out.add(new NotCondition((Condition2) out.remove(negatedFrom)));
					tok = nextSignificantToken(tok);
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("conditionDetected " + conditionDetected);
		}
		if (! conditionDetected) {
			StringBuilder message = describeBadToken(match, tok);
			message.append(" Expected attribute name: @attr_name.");
			throw new ConditionSyntaxException(message.toString());
		}
		return tok;
	}

	/**
	 * Parse out atribute name optionally followed by '= "Value"' or '!= "value"'
	 * 
	 * @param match expression to be parsed
	 * @param tok current parsed token
	 * @param nsm the namespace context
	 * @param out the list contained the resulted attributeConditions
	 * 
	 * @return the last examined token
	 */
	private static Token parseAttributeName(String match, Token tok, ProxyNamespaceMapping nsm, List out) {
		AttributeCondition2 cond = null;
		String attrName = null;
		String attrValue = null;
		String str = match.substring(tok.offsetInLine + 1, tok.offsetInLine + tok.length);
		// A token of one character gives an empty name and adds nothing to out. The not branch
		// detects this through out.size().
		if (str.length() > 0) {
			QName qName = getAttributeQName(str, nsm);
			if (logger.isDebugEnabled()) {
				logger.debug("Attr name " + qName + " extracted from " + str);
			}
			cond = new AttributeExistsCondition(qName);
			//Now check if we have =
			Token old = tok;
			if (logger.isDebugEnabled()) {
				debugToken(match, tok);
			}
			tok = nextSignificantToken(old);
			if (tok.id == 9) {
				//Get operation =, !=
				//Search for operation or value
				//Operation: '=' or '!='
				String op = match.substring(tok.offsetInLine, tok.offsetInLine + tok.length);
				if (("=".equals(op)) ||  "!=".equals(op)) { //NOPMD equality is ok

					//Get the operator
					//Get the next token
					tok = nextSignificantToken(tok);
					// Attr val is a quoted string
					if (tok.id == 3 || tok.id == 4) {
						// Drops the surrounding quotes: a token of length 4 at offset 10 gives
						// substring(11, 13), the two inner characters.
						String valueStr = match.substring(tok.offsetInLine + 1, tok.offsetInLine + 1 + tok.length - 2);
						attrValue = valueStr;
					} else {
						attrValue = match.substring(tok.offsetInLine, tok.offsetInLine + tok.length);
					}
					if (attrValue != null) {
						cond = new AttributeEqualsCondition(qName, attrValue, "!=".equals(op));
					}
				} else {
					//Unput previously readed tokens
					tok = old;
				}
			} else {
				tok = old;
			}
			out.add(cond);
		}
		return tok;
	}

	/**
	 * Without a mapping the whole text, prefix included, becomes the local part. With a mapping
	 * the prefix is resolved to a namespace URI.
	 *
	 * @param attrName the attribute name, without the '@'
	 * @param nsm the namespace context
	 * @return the qualified name
	 */
	private static QName getAttributeQName(String attrName, ProxyNamespaceMapping nsm) {
		if (nsm == null) {
			return new QName(attrName);
		}
		String namespace = nsm.getNamespaceForPrefix(BasicXmlUtil.getProxy(attrName));
		return new QName(namespace, BasicXmlUtil.getLocalName(attrName));
	}

	/**
	 * Build the condition from the expression in the reverse polish notation
	 * 
	 * @param match expression to be parsed
	 * @param out the list contained the resulted attributeConditions
	 * 
	 * @return the formed condition(s)
	 * 
	 * @throws ConditionSyntaxException
	 */
	private static Condition2 buildCondition(String match, List out) throws ConditionSyntaxException {
		//Build the condition from the expression in the reverse polish notation
		Stack<Condition2> stack = new Stack<Condition2>();
		// Conditions are pushed and each operator pops two. For "a b and", c1 is b and c2 is a, so
		// b is tested first.
		for (Object o : out) {
			if (o instanceof Condition2) {
				stack.push((Condition2) o);
			} else if (isOperator(match, o)) {
				Condition2 c1 = null;
				Condition2 c2 = null;
				if (! stack.isEmpty()) {
					c1 = stack.pop();
				}
				if (! stack.isEmpty()) {
					c2 = stack.pop();
				}

				// A dangling operator such as "@a and" has fewer than two operands.
				if (c1 == null || c2 == null) {
					throw new ConditionSyntaxException("Each operator must have two operands: " + match);
				}
				Token t = (Token) o;
				String op = match.substring(t.offsetInLine, t.offsetInLine + t.length);
				Condition2 res = null;
				if (9 == t.id && "and".equals(op)) {
					res = new AndCondition(c1, c2);
				} else if (9 == t.id && "or".equals(op)) {
					res = new OrCondition(c1, c2);
				}
				stack.push(res);
			} else {
				StringBuilder msg = describeBadToken(match, o);
				throw new ConditionSyntaxException(msg.toString());
			}
		}
		// An empty list gives null. With several leftovers, such as "@a @b" with no operator, only
		// the last one pushed is returned.
		Condition2 result = null;
		if (! stack.isEmpty()) {
			result = stack.pop();
		}
		return result;
	}

	private static StringBuilder describeBadToken(String match, Object o) {
		StringBuilder msg = new StringBuilder();
		msg.append("Invalid expression: ").append(match).append(".");
		if (o instanceof Token) {
			Token x = (Token) o;
			msg.append(" Bad token: " + match.substring(x.offsetInLine, x.offsetInLine + x.length) + ", at offset: " + x.offsetInLine);
		}
		return msg;
	}


	/**
	 * This method parses, starting from the given token, attribute conditions
	 * like: [@attr_name="attr_value" and ...]
	 * no nested [ ] are allowed at the moment
	 * 
	 * @param match expression to be parsed
	 * @param t current parsed token
	 * @param nsm the namespace context
	 * 
	 * @return the conditions(s)
	 * 
	 * @throws ConditionSyntaxException - if an invalid syntax of the expression is found
	 */
	public static Condition2 parseCondition(String match, Token t, ProxyNamespaceMapping nsm) throws ConditionSyntaxException {
		// Each consecutive [...] group is parsed separately and the groups are ANDed, so
		// "[@a][@b]" acts like "[@a and @b]". Groups giving null are skipped, and null is returned
		// if every group does.
		Condition2 partial = null;
		//translate the expression into Reverse Polish Notation
		//A condition may be [@att1 and @att2 or @att3]
		//so an operand is [@att1]
		while (isOpenBracket(match, t)) {
			ArrayList<Object> postfixExpression = new ArrayList<Object>();
			//Find all expressions in []
			t = toPostfix(match, t, nsm, postfixExpression);
			if (logger.isDebugEnabled()) {

				StringBuilder strex = new StringBuilder();
				for (Object o : postfixExpression) {
					if (o instanceof Token) {
						Token tik = (Token) o;
						strex.append(match.substring(tik.offsetInLine, tik.offsetInLine + tik.length) + " ");
					} else {
						strex.append(o + " ");
					}
				}
				logger.debug("Reverse polish notation: " + strex.toString());
			}
			Condition2 next = buildCondition(match, postfixExpression);
			if (next != null) {
				if (partial != null) {
					//suppose we have entered this branch
					//now partial contains [@att1]
					//Now partial must contain [@att1 and @att2]
					partial = new AndCondition(partial, next);
					//now partial contains [@att1 and @att2]
				} else {
					partial = next;
				}
			}
		}
		return partial;
	}


	/**
	 * Always moves at least one token and skips tokens of id 0. Returns null past the last token.
	 */
	private static Token nextSignificantToken(Token tok) {
		do {
			tok = tok.next;
		} while (tok != null && tok.id == 0);
		return tok;
	}

	private static boolean isOpenParen(String match, Token t) {
		Token tok = t;
		boolean res = false;
		if (tok.id == 20) {
			res = "(".equals(match.substring(tok.offsetInLine, tok.offsetInLine + tok.length));
		}
		return res;
	}

	private static boolean isCloseParen(String match, Token t) {
		boolean res = false;
		if (t != null && t.id == 20) {
			res = ")".equals(match.substring(t.offsetInLine, t.offsetInLine + t.length));
		}
		return res;
	}

	private static boolean isOpenBracket(String match, Token t) {
		boolean res = false;
		if (t != null && t.id == 23) {
			res = "[".equals(match.substring(t.offsetInLine, t.offsetInLine + t.length));
		}
		return res;
	}

	private static boolean isCloseBracket(String match, Token t) {
		boolean res = false;
		if (t != null && t.id == 23) {
			res = "]".equals(match.substring(t.offsetInLine, t.offsetInLine + t.length));
		}
		return res;
	}


	static class AndCondition implements Condition2 {
		private Condition2 left;
		private Condition2 right;
		public AndCondition(Condition2 left, Condition2 right) {
			this.left = left;
			this.right = right;
		}


		/**
		 * Checks if the specified condition matches a node
		 * @param nif the interactor used to read the node's attributes
		 * @param node the node
		 * 
		 * @return true if the condition matches a node
		 */
		@Override
		public boolean matches(NodeInterractor nif, Object node) {
			// Short-circuits: right is evaluated only when left matches.
			return left.matches(nif, node) && right.matches(nif, node);
		}

		@Override
		public String toString() {
			return "[AND " + left.toString() + "," + right.toString() + "]";
		}
	}

	private static class OrCondition implements Condition2 {
		private Condition2 left;
		private Condition2 right;
		public OrCondition(Condition2 left, Condition2 right) {
			this.left = left;
			this.right = right;
		}

		/**
		 * Checks if the specified condition matches a node
		 * @param nif the interactor used to read the node's attributes
		 * @param node the node
		 * 
		 * @return true if the condition matches a node
		 */
		@Override
		public boolean matches(NodeInterractor nif, Object node) {
			return left.matches(nif, node) || right.matches(nif, node);
		}

		@Override
		public String toString() {
			return "[OR " + left.toString() + "," + right.toString() + "]";
		}
	}
	
	private static abstract class AttributeCondition2 implements Condition2 {
		/*
		 * The name of the checked attribute
		 */
		private final QName name;


		public AttributeCondition2(QName name) {
			this.name = name;
		}

		public String toString() {
			return "@" + name;
		}

		/**
		 * Namespace-aware interactors are queried by local part and URI, others by local part
		 * only. Without a mapping, that local part still carries any prefix.
		 */
		protected String getAttributeValue(NodeInterractor nif, Object node) {
			String localName = name.getLocalPart();
			String nsUri = name.getNamespaceURI();
			String value = null;
			if (nif.isNamespaceAware()) {
				value = nif.getAttribute(node, localName,  nsUri);
			} else {
				value = nif.getAttribute(node, localName);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Looking for " + nsUri + " " + localName + " got |" + value + "|");
			}
			return value;
		}

	}

	private static class NotCondition implements Condition2 {
		private final Condition2 condition;


		public NotCondition(Condition2 condition2) {
			this.condition = condition2;
		}

		@Override
		public boolean matches(NodeInterractor nif, Object node) {
			return ! condition.matches(nif, node);
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("not(").append(condition.toString()).append(")");
			return sb.toString();
		}
	}

	private static class AttributeExistsCondition extends AttributeCondition2 {
		public AttributeExistsCondition(QName name) {
			super(name);
		}

		@Override
		public boolean matches(NodeInterractor nif, Object node) {
			// Only a null value counts as absent, so an attribute with an empty value matches.
			return getAttributeValue(nif, node) != null;
		}
	}

	/**
	 * contains(@attr, "value"): the attribute is there and its value holds the text.
	 */
	private static class AttributeContainsCondition extends AttributeCondition2 {
		private final String text;

		public AttributeContainsCondition(QName name, String text) {
			super(name);
			this.text = text;
		}

		@Override
		public boolean matches(NodeInterractor nif, Object node) {
			String current = getAttributeValue(nif, node);
			return current != null && current.contains(text);
		}

		@Override
		public String toString() {
			return "contains(" + super.toString() + ", \"" + text + "\")";
		}
	}

	private static class AttributeEqualsCondition extends AttributeCondition2 {
		private String expectedValue = null;
		private boolean negated;

		public AttributeEqualsCondition(QName name, String expectedValue, boolean negated) {
			super(name);
			this.expectedValue = expectedValue;
			this.negated = negated;
		}

		@Override
		public boolean matches(NodeInterractor nif, Object node) {
			// A missing attribute never matches, for either '=' or '!='. So @a!="x" is false on a
			// node without @a, while not(@a="x") is true there.
			boolean ok = true;
			String current = getAttributeValue(nif, node);
			if (current != null) {
				ok = Equaler.verifyEquals(current, expectedValue);
				if (negated) {
					ok = ! ok;
				}
			} else {
				ok = false;
			}
			return ok;
		}

		@Override
		public String toString() {
			return super.toString() + (negated ? "!=\"" : "=\"") + expectedValue + "\"";
		}
	}
}
