/*
 * Walks a Jing RELAX NG pattern to build a tree of element completion proposals. caseElement turns
 * each element with a single fixed name into an ElementCompletion whose children come from
 * applying this visitor to the element's content and whose attributes come from an
 * AttributeCollector plus the optional CompletionSource. Groups and interleaves concatenate both
 * sides, references and repetitions pass through, and a choice visits only its first operand,
 * subject to the two flags. The ancestors stack and the namespace mapping are shared state that
 * caseElement pushes before descending and pops afterwards.
 */
package ro.dalvetec.contentcompletion.xml.relaxng;

import com.thaiopensource.relaxng.pattern.AbstractPatternFunction;
import com.thaiopensource.relaxng.pattern.AfterPattern;
import com.thaiopensource.relaxng.pattern.BinaryPattern;
import com.thaiopensource.relaxng.pattern.ChoicePattern;
import com.thaiopensource.relaxng.pattern.ElementPattern;
import com.thaiopensource.relaxng.pattern.GroupPattern;
import com.thaiopensource.relaxng.pattern.InterleavePattern;
import com.thaiopensource.relaxng.pattern.NameClass;
import com.thaiopensource.relaxng.pattern.OneOrMorePattern;
import com.thaiopensource.relaxng.pattern.Pattern;
import com.thaiopensource.relaxng.pattern.RefPattern;
import com.thaiopensource.relaxng.pattern.SimpleNameClass;
import com.thaiopensource.xml.util.Name;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.relaxng.attributes.CompletionSource;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

public class CompletionPatternVisitor extends AbstractPatternFunction<List<CIElement>> {
  private ProxyNamespaceMapping namespaces;
  /**
   * Names of elements currently being expanded; meeting one again yields nothing, so recursive
   * grammars terminate.
   */
  private Stack ancestors = new Stack();
  private CompletionSource attributeProvider;
  private boolean includeNonEmptyChoice; 
  private boolean includeEmptyChoice; 

  public CompletionPatternVisitor(ProxyNamespaceMapping namespaces,
          boolean includeNonEmptyChoice,
          boolean includeEmptyChoice,
          CompletionSource attributeProvider) {
    this.namespaces = namespaces;
    this.includeNonEmptyChoice = includeNonEmptyChoice;
    this.includeEmptyChoice = includeEmptyChoice;
    this.attributeProvider = attributeProvider;
  }
  
  /**
   * Any pattern without its own case here contributes no elements.
   */
  public List<CIElement> caseOther(Pattern p) {
    return Collections.emptyList();
  }
  
  public List<CIElement> caseRef(RefPattern p) {
    return p.getPattern().apply(this);
  }

  public List<CIElement> caseElement(ElementPattern p) {
    NameClass nc = p.getNameClass();
    // Wildcards and name choices give no single name to propose, so they are skipped.
    if (!(nc instanceof SimpleNameClass))
      return Collections.emptyList();
    
    Name currentName = ((SimpleNameClass)nc).getName();
    if (ancestors.contains(currentName)) {
      /* Prevent recursion.. */
      return Collections.emptyList();
    }
    ElementCompletion ci = new ElementCompletion();
    ci.setName(currentName.getLocalName());
    ci.setNamespace(currentName.getNamespaceUri());
    String prefix = namespaces.getPrefixForNamespace(ci.getNamespace());
    if (prefix == null) {
      ci.setDeclareXmlns(true);
    } else {
      ci.setPrefix(prefix);
    }

    /* Push current name on the stack to prevent recursions */
    ancestors.push(currentName);

    // An unmapped namespace is bound to the empty prefix while the children and attributes are
    // built, and the mapping is removed afterwards, so lookups for descendants see it.
    if (ci.isDeclareXmlns()) {
      namespaces.addMapping("", ci.getNamespace());
    }

    ci.setChildren(p.getContent().apply(this));

    /* Get the attributes */
    List attributes = p.getContent().apply(new AttributeCollector(namespaces));

    if (this.attributeProvider != null) {
      /* Complete the atttributes */
      List attrList = attributeProvider.attributesFor(ci.getName(), ci.getNamespace());
      if (attrList != null  && !attrList.isEmpty()) {
        if (attributes == null) {
          attributes = attrList;
        } else {
          // The collector's and the provider's attributes go into a new list, so neither source
          // list is changed.
          List newAttr = new ArrayList();
          newAttr.addAll(attributes);
          newAttr.addAll(attrList);
          attributes = newAttr;
        }
      }
    }

    ci.setAttributes(attributes);

    if (ci.isDeclareXmlns()) {
      namespaces.removeLastMapping();
    }

    /* pop the name */
    ancestors.pop();
    
    List<CIElement> list = new ArrayList<CIElement>(1);
    list.add(ci);
    return list;
  }
  
  /**
   * Results keep operand order: everything from operand1, then everything from operand2.
   */
  public List<CIElement> collectBinary(BinaryPattern p) {
    List<CIElement> operand1 = p.getOperand1().apply(this);
    List<CIElement> operand2 = p.getOperand2().apply(this);
    List<CIElement> list = new ArrayList<CIElement>(operand1.size() + operand2.size());
    list.addAll(operand1);
    list.addAll(operand2);
    return list;
  }
  

  public List<CIElement> caseGroup(GroupPattern p) {
    return collectBinary(p);
  }
  
  public List<CIElement> caseInterleave(InterleavePattern p) {
    return collectBinary(p);
  }
  
  public List<CIElement> caseOneOrMore(OneOrMorePattern p) {
    return p.getOperand().apply(this);
  }
  
  /**
   * Only operand1 is explored; whether operand2 has content type 0 decides which flag governs it,
   * and a false flag drops the whole choice.
   */
  public List<CIElement> caseChoice(ChoicePattern p) {
    // Content type 0 is the empty content type
    if (p.getOperand2().getContentType() == 0) {
      if (includeEmptyChoice) {
        return p.getOperand1().apply(this);
      } else {
        return Collections.emptyList();
      }
    } else {
      if (includeNonEmptyChoice) {
        return p.getOperand1().apply(this);
      } else {
        return Collections.emptyList();
      }
    }
  }
  
  public List<CIElement> caseAfter(AfterPattern p) {
    return p.getOperand1().apply(this);
  }
}
