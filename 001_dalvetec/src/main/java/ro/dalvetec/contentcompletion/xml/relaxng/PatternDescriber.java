/*
 * Renders a RELAX NG pattern as a compact text description. Group is written as ", ", interleave
 * as " ^ ", choice as " | " and one-or-more as "( )+"; attributes get "@", data and text become
 * keywords, and values are quoted. Elements are written by name only; their content is not
 * described. Parentheses come from comparing each binary operator's precedence code with that of
 * the enclosing operator. hasElement and hasData report whether an element or a data-like pattern
 * was met. The buffer is never cleared, so reusing a describer appends to the previous
 * description.
 */
package ro.dalvetec.contentcompletion.xml.relaxng;

import com.thaiopensource.relaxng.pattern.AfterPattern;
import com.thaiopensource.relaxng.pattern.AttributePattern;
import com.thaiopensource.relaxng.pattern.ChoicePattern;
import com.thaiopensource.relaxng.pattern.DataExceptPattern;
import com.thaiopensource.relaxng.pattern.DataPattern;
import com.thaiopensource.relaxng.pattern.ElementPattern;
import com.thaiopensource.relaxng.pattern.EmptyPattern;
import com.thaiopensource.relaxng.pattern.ErrorPattern;
import com.thaiopensource.relaxng.pattern.GroupPattern;
import com.thaiopensource.relaxng.pattern.InterleavePattern;
import com.thaiopensource.relaxng.pattern.ListPattern;
import com.thaiopensource.relaxng.pattern.NameClass;
import com.thaiopensource.relaxng.pattern.NameClassVisitor;
import com.thaiopensource.relaxng.pattern.NotAllowedPattern;
import com.thaiopensource.relaxng.pattern.OneOrMorePattern;
import com.thaiopensource.relaxng.pattern.Pattern;
import com.thaiopensource.relaxng.pattern.PatternFunction;
import com.thaiopensource.relaxng.pattern.RefPattern;
import com.thaiopensource.relaxng.pattern.TextPattern;
import com.thaiopensource.relaxng.pattern.ValuePattern;
import com.thaiopensource.util.VoidValue;
import com.thaiopensource.xml.util.Name;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Describe a pattern 
 *
 */
public class PatternDescriber implements PatternFunction<VoidValue>, NameClassVisitor {
  
  /**
   * The codes are only compared for equality: an operator nested in the same operator gets no
   * parentheses, and a different one does.
   */
  private static final int PREC_NONE = 0;
  private static final int PREC_GROUP = 1;
  private static final int PREC_CHOICE = 2;
  private static final int PREC_INTERLEAVE = 4;
  private static final int PREC_NAME = 8;

  /**
   * appendBinary swaps this buffer out while it writes the second operand.
   */
  private StringBuffer buffer = new StringBuffer();
  private int precedence = PREC_NONE;
  private ProxyNamespaceMapping namespaceMapping = null;
  private boolean elementFound = false;
  private boolean dataFound = false;
  
  public PatternDescriber(ProxyNamespaceMapping namespaceMapping) {
    this.namespaceMapping = namespaceMapping;
  }
  
  public String getDescription() {
    return buffer.toString();
  }

  @Override
  public VoidValue caseEmpty(EmptyPattern p) {
    buffer.append("EMPTY");
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseNotAllowed(NotAllowedPattern p) {
    buffer.append("Not allowed");
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseError(ErrorPattern p) {
    buffer.append("Error");
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseGroup(GroupPattern p) {
    // Operands of content type 0 are dropped. When both operands are, EMPTY is written only if
    // nothing has been written yet.
    if (p.getOperand1().getContentType() == 0
        && p.getOperand2().getContentType() == 0) {
      if (buffer.length() == 0)
        buffer.append("EMPTY");
      return VoidValue.VOID;
    }
    if (p.getOperand1().getContentType() == 0) {
      p.getOperand2().apply((PatternFunction<VoidValue>)(Object)this);
      return VoidValue.VOID;
    }
    if (p.getOperand2().getContentType() == 0) {
      p.getOperand1().apply((PatternFunction<VoidValue>)(Object)this);
      return VoidValue.VOID;
    }
    return appendBinary(p.getOperand1(), p.getOperand2(), ", ", PREC_GROUP);
  }

  @Override
  public VoidValue caseInterleave(InterleavePattern p) {
    if (p.getOperand1().getContentType() == 0
        && p.getOperand2().getContentType() == 0) {
      if (buffer.length() == 0)
        buffer.append("EMPTY");
      return VoidValue.VOID;
    }
    if (p.getOperand1().getContentType() == 0) {
      p.getOperand2().apply((PatternFunction<VoidValue>)(Object)this);
      return VoidValue.VOID;
    }
    if (p.getOperand2().getContentType() == 0) {
      p.getOperand1().apply((PatternFunction<VoidValue>)(Object)this);
      return VoidValue.VOID;
    }
    return appendBinary(p.getOperand1(), p.getOperand2(), " ^ ", PREC_INTERLEAVE);
  }

  @Override
  public VoidValue caseChoice(ChoicePattern p) {
    // Only when both sides have content type 0 is the choice collapsed; with one such side, both
    // alternatives are still written.
    if (p.getOperand1().getContentType() == 0
        && p.getOperand2().getContentType() == 0) {
      if (buffer.length() == 0)
        buffer.append("EMPTY");
      return VoidValue.VOID;
    }
    return appendBinary(p.getOperand1(), p.getOperand2(), " | ", PREC_CHOICE);
  }
  
  /**
   * Example: choice(a, choice(b, c)) at top level gives "(a | b | c)", because the inner choice
   * matches the outer precedence. choice(group(a, b), c) gives "((a, b) | c)".
   */
  private VoidValue appendBinary(Pattern p1, Pattern p2, String sep, int prec) {
    int oldPrecedence = precedence;
    if (prec != oldPrecedence) {
      buffer.append("(");
      precedence = prec;
    } 
    p1.apply((PatternFunction<VoidValue>)this);
    
    // The second operand is written into a fresh buffer so it can be inspected first. If it is
    // empty once closing parentheses are removed, the separator is left out.
    StringBuffer tmp = buffer;
    buffer = new StringBuffer();
    p2.apply((PatternFunction<VoidValue>)this);
    String str = buffer.toString();
    str = str.replaceAll("\\)", "");
    if (!"".equals(str)) tmp.append(sep);
    tmp.append(buffer);
    buffer = tmp;

    if (prec != oldPrecedence)
      buffer.append(")");
    // Restoring the precedence makes sibling operators compare against the enclosing operator, not
    // against this one.
    precedence = oldPrecedence;
  
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseOneOrMore(OneOrMorePattern p) {
    // One-or-more is always parenthesised, whatever the current precedence.
    buffer.append("(");
    p.getOperand().apply((PatternFunction<VoidValue>)this);
    buffer.append(")+");
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseElement(ElementPattern p) {
    // Only the element's name is written; its content is not described.
    p.getNameClass().accept(this);
    elementFound = true;
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseAttribute(AttributePattern p) {
    buffer.append("@");
    p.getNameClass().accept(this);
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseData(DataPattern p) {
    buffer.append("data");
    dataFound = true;
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseDataExcept(DataExceptPattern p) {
    buffer.append("data");
    dataFound = true;
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseValue(ValuePattern p) {
    // The value's toString text is written between single quotes.
    buffer.append("'" + p.getValue().toString() + "'");
    dataFound = true;
    return VoidValue.VOID;
  }

  public VoidValue caseText(TextPattern p) {
    buffer.append("#text");
    dataFound = true;
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseList(ListPattern p) {
    buffer.append("list[");
    p.getOperand().apply((PatternFunction<VoidValue>)this);
    buffer.append("]");
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseRef(RefPattern p) {
    p.getPattern().apply((PatternFunction<VoidValue>)this);
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseAfter(AfterPattern p) {
    // Only the first operand of an after pattern is described.
    p.getOperand1().apply((PatternFunction<VoidValue>)this);
    return VoidValue.VOID;
  }

  @Override
  public void visitChoice(NameClass nc1, NameClass nc2) {
    // Name choices use PREC_NAME, so nested name choices share one pair of parentheses, as in (a |
    // b | c).
    int oldPrecedence = precedence;
    if (PREC_NAME != oldPrecedence) {
      buffer.append("(");
      precedence = PREC_NAME;
    }
    nc1.accept(this);
    buffer.append(" | ");
    nc2.accept(this);
    if (PREC_NAME != oldPrecedence) 
      buffer.append(")");
    precedence = oldPrecedence;
  }

  @Override
  public void visitNsName(String ns) {
    buffer.append("[ns:" + ns + "]");
  }

  @Override
  public void visitNsNameExcept(String ns, NameClass nc) {
    // The literal writes a single backslash, so the output looks like [ns:N \name].
    buffer.append("[ns:" + ns + " \\");
    nc.accept(this);
    buffer.append("]");
  }

  @Override
  public void visitAnyName() {
    buffer.append("[anyName]");
  }

  @Override
  public void visitAnyNameExcept(NameClass nc) {
    buffer.append("[anyName \\");
    nc.accept(this);
    buffer.append("]");
  }

  @Override
  public void visitName(Name name) {
    // With no prefix for the namespace, the name is written as local#uri. With an empty prefix
    // only the local name is written; otherwise it is written as prefix:local.
    String prefix = namespaceMapping.getPrefixForNamespace(name.getNamespaceUri());
    if (prefix == null)
      buffer.append(name.getLocalName() + "#" + name.getNamespaceUri());
    else {
      if (!"".equals(prefix))
        buffer.append(prefix + ":");
      buffer.append(name.getLocalName());
    }
  }

  @Override
  public void visitNull() {
    buffer.append("[null]");
  }

  @Override
  public void visitError() {
  }

  /**
   * True once any element pattern has been described by this instance.
   */
  public boolean hasElement() {
    return elementFound;
  }
  
  /**
   * Set by data, data-except, value and text patterns.
   */
  public boolean hasData() {
    return dataFound;
  }
}
