/*
 * Collects a flat list of element name proposals from a Jing RELAX NG pattern. The visitor walks
 * through groups, interleaves, choices, repetitions, lists and references, and at each element
 * visits its name class with inElement set to TRUE, so visitName turns only element names into
 * ElementCompletion objects; element content is registered in patterns rather than walked. collect
 * sets the namespace mapping, runs the walk, then applies the visitor again to every registered
 * pattern that is an AfterPattern. elements and patterns are never reset, so repeated collect
 * calls on one instance add to the same list it returns.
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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import ro.dalvetec.contentcompletion.xml.relaxng.attributes.CompletionSource;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

public class ElementNameCollector implements PatternFunction<VoidValue>,
                                             NameClassVisitor {

  private ArrayList elements = new ArrayList();
  private Vector patterns = new Vector();
  private final Hashtable patternNames = new Hashtable();
  private final CompletionSource target;
  private ProxyNamespaceMapping namespaceMapping = null;
  /**
   * TRUE while an element's name class is visited, FALSE after an attribute, null otherwise;
   * visitName acts only on TRUE.
   */
  private Boolean inElement;

  public ElementNameCollector(
      CompletionSource target) {
    super();
    this.target = target;
  }

  public VoidValue caseAfter(AfterPattern p) {
    return VoidValue.VOID;
  }
  public VoidValue caseAttribute(AttributePattern p) {
    inElement = Boolean.FALSE;
    return VoidValue.VOID;
  }
  public VoidValue caseData(DataPattern p) {
    return VoidValue.VOID;
  }
  public VoidValue caseDataExcept(DataExceptPattern p) {
    return VoidValue.VOID;
  }
  public VoidValue caseElement(ElementPattern p) {
    inElement = Boolean.TRUE;
    p.getNameClass().accept(this);
    // Cleared once the name class is done, so a later name class counts as element names only
    // inside another caseElement.
    inElement = null;
    addPattern(p.getContent());
    return VoidValue.VOID;
  }
  public VoidValue caseEmpty(EmptyPattern p) {
    return VoidValue.VOID;
  }
  public VoidValue caseError(ErrorPattern p) {
    return VoidValue.VOID;
  }
  public VoidValue caseList(ListPattern p) {
    p.getOperand().apply(this);
    return VoidValue.VOID;
  }
  public VoidValue caseNotAllowed(NotAllowedPattern p) {
    return VoidValue.VOID;
  }
  public VoidValue caseText(TextPattern p) {
    return VoidValue.VOID;
  }
  public VoidValue caseValue(ValuePattern p) {
    return VoidValue.VOID;
  }

  public void visitName(Name name) {
    if (inElement == Boolean.TRUE) {
      ElementCompletion ci = new ElementCompletion();
      ci.setName(name.getLocalName());
      ci.setNamespace(name.getNamespaceUri());

      /* Now search if this namespace is declared in the
       * current namespaces.
       */
      if (name.getNamespaceUri() != null && !name.getNamespaceUri().equals("")) {
        // Inside a non-empty namespace, the namespace is always declared when no mapping was
        // given, otherwise only when the mapping has no prefix for it; a name with no namespace
        // gets neither prefix nor declaration.
        if (namespaceMapping != null) {
          String prefix = namespaceMapping.getPrefixForNamespace(ci.getNamespace());
          if (prefix == null) {
            ci.setDeclareXmlns(true);
          } else {
            ci.setPrefix(prefix);
          }
        } else {
          ci.setDeclareXmlns(true);
        }
      } 
      // Duplicates are decided by ElementCompletion's equals; attributes are filled only for the
      // first occurrence.
      if (!elements.contains(ci)) {
        ci.fillAttributes(target);
        elements.add(ci);
      }
    }
  }
  
  public void visitNull() {
  }
  
  public VoidValue caseGroup(GroupPattern p) {
    p.getOperand1().apply(this);
    p.getOperand2().apply(this);
    return VoidValue.VOID;
  }
  public VoidValue caseInterleave(InterleavePattern p) {
    p.getOperand1().apply(this);
    p.getOperand2().apply(this);
    return VoidValue.VOID;
  }
  public VoidValue caseChoice(ChoicePattern p) {
    p.getOperand1().apply(this);
    p.getOperand2().apply(this);
    return VoidValue.VOID;
  }
  
  public VoidValue caseOneOrMore(OneOrMorePattern p) {
    p.getOperand().apply(this);
    return VoidValue.VOID;
  }
  
  public VoidValue caseRef(RefPattern p) {
    p.getPattern().apply(this);
    return VoidValue.VOID;
  }

  public void visitChoice(NameClass nc1, NameClass nc2) {
    nc1.accept(this);
    nc2.accept(this);
  }
  
  public void visitNsName(String ns) {
    return;
  }
  
  public void visitNsNameExcept(String ns, NameClass nc) {
    // Excluded names are visited with inElement cleared so they are not proposed, then the
    // previous value is restored.
    Boolean saved = inElement;
    inElement = null;
    nc.accept(this);
    inElement = saved;
    return;
  }
  
  public void visitAnyName() {
    return;
  }
  
  public void visitAnyNameExcept(NameClass nc) {
    Boolean saved = inElement;
    inElement = null;
    nc.accept(this);
    inElement = saved;
    return;
  }

  public void visitError () {
    return;
  }
  
  /**
   * Registers each distinct pattern once under a name built from its position, so the first gets
   * p0, the second p1, and a repeat keeps its name.
   */
  private void addPattern(Pattern p) {
    String name = (String) patternNames.get(p);
    if (name == null) {
      name = "p" + patterns.size();
      patterns.add(p);
      patternNames.put(p, name);
    }
  }

  public List collect(Pattern p, ProxyNamespaceMapping namespaceCompletions) {
    namespaceMapping = namespaceCompletions;
    p.apply(this);
    // The size is reread on each pass, so patterns registered during the loop are processed too.
    for (int i = 0; i < patterns.size(); i++) {
      Pattern pattern = ((Pattern)patterns.get(i));
      if (pattern instanceof AfterPattern) {
        addPattern(pattern);
        pattern.apply(this);
      }
    }
    return elements;
  }

}
