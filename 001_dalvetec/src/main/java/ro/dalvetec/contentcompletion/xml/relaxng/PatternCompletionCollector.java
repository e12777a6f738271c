/*
 * Walks a RELAX NG pattern graph to gather element and attribute name completions, plus a map from
 * each element name to the names of the elements whose content may hold it. collect starts from a
 * root pattern. caseElement turns each concrete element name into an ElementCompletion whose child
 * completions are built lazily. It does not descend into the content; it queues that content, with
 * the owning element names, in patternNames and pendingPatterns. collect then drains that queue as
 * a worklist, and finally runs NameCollector over each queued content to link child names to
 * parent names. Results accumulate in fields that are never cleared, so a second collect call adds
 * to the first one's results.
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.namespace.QName;

import ro.dalvetec.contentcompletion.LazyCompletionList;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.ScenarioException;
import ro.dalvetec.contentcompletion.xml.relaxng.context.CompletionSource;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Collect completions from a schema.
 */
public class PatternCompletionCollector implements
    com.thaiopensource.relaxng.pattern.PatternFunction<VoidValue>, com.thaiopensource.relaxng.pattern.NameClassVisitor {

  /**
   * Flag for element context vs. attribute context.
   */
  private Boolean elementContext = null;
  /**
   * Collected element names.
   */
  private List<CIElement> collectedElements = new ArrayList<CIElement>();
  /**
   * List of elements.
   */
  List<CIElement> elements = new ArrayList<CIElement>();
  /**
   * List of attributes.
   */
  List<CIAttribute> attributes = new ArrayList<CIAttribute>();

  /**
   * The completion context.
   */
  private CompletionSource completionContext;

  /**
   * Worklist of content patterns still to visit, in discovery order. It only grows, and collect
   * walks it by index, so entries appended during the walk are visited too.
   */
  private final Vector pendingPatterns = new Vector();
  /**
   * Maps each queued content pattern to the names of the elements whose content it is. A key
   * exists exactly when the pattern has been queued, which is how addPattern avoids queuing a
   * pattern twice.
   */
  private final Hashtable<Pattern, Set<QName>> patternNames = new Hashtable<Pattern, Set<QName>>();
  /**
   * Result of collect: a child element name mapped to the names of every element whose content may
   * directly contain it.
   */
  private final Map<QName, Collection<QName>> namesByElement = new HashMap<QName, Collection<QName>>();

  // for an XML element
  private Boolean contentNotText;
  /**
   * contentNotText, contentEmpty and nameOpen are set by caseElement and reset to null once the
   * element's names are visited, so visitName reads them only for the element being processed.
   */
  private Boolean contentEmpty;
  /**
   * Whether the element's name class is open; visitName uses it to decide whether a duplicate name
   * replaces an earlier completion.
   */
  private Boolean nameOpen;
  /**
   * Content of the element being processed, from which visitName builds lazy completions; unlike
   * the flags above it is not reset after use.
   */
  Pattern content;

  /**
   * Concrete names of the element being processed. It is cleared per element, and addPattern
   * copies it, so reusing it cannot leak names into an earlier pattern's set.
   */
  private final Set<QName> elementNames = new java.util.LinkedHashSet<QName>();

  /**
   * Constructor.
   * 
   * @param context The completion context.
   */
  public PatternCompletionCollector(CompletionSource context) {
    // The context is stamped as the source on each copy that collect puts into the result
    // elements.
    this.completionContext = context;
  }

  /**
   * Every element completion found anywhere in the traversal, including names reached inside
   * queued content, with its lazy completions and content type.
   */
  public List<CIElement> getElements() {
    return collectedElements;
  }

  /**
   * Copies of only the elements reached from the root pattern before any queued content is
   * visited. They carry name, namespace, xmlns flag and the completion context, but no child
   * completions or content type.
   */
  public List<CIElement> getResultElements() {
    return elements;
  }


  /**
   * All attributes found in a pattern. <br/>
   * 
   * @return The list of attributes.
   */
  public List<CIAttribute> getAttributes() {
    return attributes;
  }

  public Map<QName, Collection<QName>> getNamesByElement() {
    return namesByElement;
  }

  /**
   * Records names as owners of content pattern p. The first time p is seen it gets a fresh set and
   * is appended to the worklist; later calls only merge names. A null names leaves the set
   * unchanged.
   */
  private void addPattern(Pattern p, Set<QName> names) {
    Set set = (Set) (Object) patternNames.get(p);
    if (set == null) {
      set = (Set) (Object) new LinkedHashSet<QName>();
      patternNames.put(p, set);
      pendingPatterns.addElement(p);
    }
    if (names != null) {
      set.addAll(names);
    }
  }

  /**
   * Runs three passes. First the root is visited. Then the result elements are copied, so they
   * hold only top-level elements. Then queued content is drained. Last, child-to-parent names are
   * linked.
   */
  public void collect(Pattern p) {
    p.apply((PatternFunction) this);
    // copies of the collected elements, bound to the completion context
    for (ElementCompletion ec : (List<ElementCompletion>) (List) collectedElements) {
      ElementCompletion ec1 = new ElementCompletion();
      ec1.setName(ec.getName());
      String namespace = ec.getNamespace();
      ec1.setNamespace(namespace);
      // Only a non-empty namespace asks for an xmlns declaration, the same rule visitName uses.
      if (namespace != null && !"".equals(namespace)) {
        ec1.setDeclareXmlns(true);
      }
      ec1.setSource(completionContext);
      elements.add(ec1);
    }

    // The size is re-read on each iteration because apply may queue new content. Since a pattern
    // is queued at most once, the loop ends after each reachable content has been visited once.
    // addPattern(p1, null) adds nothing, because p1 is already registered.
    for (int i = 0; i < pendingPatterns.size(); i++) {
      Pattern p1 = (Pattern) pendingPatterns.elementAt(i);
      addPattern(p1, null);
      p1.apply((PatternFunction) this);
    }
    // One collector is reused for all patterns; reset clears the previous pattern's names and
    // wildcard flag.
    NameCollector nc = new NameCollector();
    for (int i = 0; i < pendingPatterns.size(); i++) {
      Pattern p1 = (Pattern) pendingPatterns.elementAt(i);
      Set set = (Set) (Object) patternNames.get(p1);
      // Content with no owner names is skipped, for example the content of an element whose name
      // class is only anyName or nsName.
      if (set == null || set.isEmpty()) {
        continue;
      }
      nc.reset();
      p1.apply((PatternFunction) (Object) nc);
      // Content that allows an element of any name records no links. Example: if elements a and d
      // share the content (b, c), its set is {a, d}, so namesByElement ends with b to {a, d} and c
      // to {a, d}.
      if (!nc.hasAnyName()) {
        for (java.util.Iterator<QName> iter = nc.getNames().iterator(); iter.hasNext();) {
          QName name = iter.next();
          Collection<QName> collection = namesByElement.get(name);
          if (collection == null) {
            collection = (Collection<QName>) (Object) new LinkedHashSet<QName>();
            namesByElement.put(name, collection);
          }
          collection.addAll((java.util.Collection) (Object) set);
        }
      }
    }
  }

  /**
   * Error, empty, not-allowed, data, data-except, value, text and after patterns hold no names to
   * collect, so they return without visiting anything.
   */
  @Override
  public VoidValue caseError(ErrorPattern p) {
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseEmpty(EmptyPattern p) {
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseNotAllowed(NotAllowedPattern p) {
    return VoidValue.VOID;
  }

  /**
   * Group, interleave and choice are walked alike: collecting names depends only on what is
   * reachable, not on order or alternatives.
   */
  @Override
  public VoidValue caseGroup(GroupPattern p) {
    p.getOperand1().apply((PatternFunction<VoidValue>) (Object) this);
    p.getOperand2().apply((PatternFunction<VoidValue>) (Object) this);
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseInterleave(InterleavePattern p) {
    p.getOperand1().apply((PatternFunction<VoidValue>) (Object) this);
    p.getOperand2().apply((PatternFunction<VoidValue>) (Object) this);
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseChoice(ChoicePattern p) {
    p.getOperand1().apply((PatternFunction<VoidValue>) (Object) this);
    p.getOperand2().apply((PatternFunction<VoidValue>) (Object) this);
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseOneOrMore(OneOrMorePattern p) {
    p.getOperand().apply((PatternFunction<VoidValue>) (Object) this);
    return VoidValue.VOID;
  }

  /**
   * Visits only the element's name class; the content is queued through addPattern instead of
   * entered. Because of this the shared per-element fields are never overwritten while one element
   * is in progress.
   */
  @Override
  public VoidValue caseElement(ElementPattern p) {
    elementContext = Boolean.TRUE;
    content = p.getContent();
    nameOpen = p.getNameClass().isOpen();
    contentNotText = (p.getContent().getContentType() != 1);
    contentEmpty = (p.getContent().getContentType() == 0);
    // Cleared so that only this element's names are passed to addPattern below.
    elementNames.clear();
    p.getNameClass().accept((NameClassVisitor) (Object) this);
    elementContext = null;
    contentNotText = null;
    contentEmpty = null;
    nameOpen = null;
    // Called after the name visit so the set holds every alternative of a name choice. An element
    // with no concrete name gives an empty set, and collect's final pass skips that content.
    addPattern(p.getContent(), elementNames);
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseAttribute(AttributePattern p) {
    // Attribute names go into attributes. The content is walked too, and elementContext is reset
    // to null afterwards so later names are not taken as attribute names.
    elementContext = Boolean.FALSE;
    p.getNameClass().accept((NameClassVisitor) (Object) this);
    p.getContent().apply((PatternFunction<VoidValue>) (Object) this);
    elementContext = null;
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseData(DataPattern p) {
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseDataExcept(DataExceptPattern p) {
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseValue(ValuePattern p) {
    return VoidValue.VOID;
  }

  public VoidValue caseText(TextPattern p) {
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseList(ListPattern p) {
    // Only the list operand is walked for names.
    p.getOperand().apply((PatternFunction) this);
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseRef(RefPattern p) {
    // RELAX NG requires each recursive reference to pass through an element, and elements are
    // queued rather than entered, so following refs here cannot loop.
    p.getPattern().apply((PatternFunction<VoidValue>) (Object) this);
    return VoidValue.VOID;
  }

  @Override
  public VoidValue caseAfter(AfterPattern p) {
    return VoidValue.VOID;
  }

  @Override
  public void visitChoice(NameClass nc1, NameClass nc2) {
    nc1.accept((NameClassVisitor) (Object) this);
    nc2.accept((NameClassVisitor) (Object) this);
  }

  /**
   * Namespace and any-name classes give no concrete name to complete, and the names they except
   * are not allowed, so nothing is collected from them.
   */
  @Override
  public void visitNsName(String ns) {
  }

  @Override
  public void visitNsNameExcept(String ns, NameClass nc) {
  }

  @Override
  public void visitAnyName() {
  }

  @Override
  public void visitAnyNameExcept(NameClass nc) {
  }

  @Override
  public void visitName(com.thaiopensource.xml.util.Name name) {
    // A null elementContext means the name was not reached through an element or attribute name
    // class, and it is ignored.
    if (elementContext == Boolean.TRUE) {
      // we are in the name of an element
      ElementCompletion ec = new ElementCompletion();
      ec.setName(name.getLocalName());
      ec.setNamespace(name.getNamespaceUri());
      if (name.getNamespaceUri() != null && !name.getNamespaceUri().equals("")) {
        ec.setDeclareXmlns(true);
      }
      // A fresh, empty mapping is handed to the lazy completion builder for each name.
      ProxyNamespaceMapping mapping = new ProxyNamespaceMapping();

      ec.setContentNotText(contentNotText);
      // contentEmpty is tested first because content type 0 also makes contentNotText true (0
      // differs from 1). Empty content therefore gets type 1, not 3.
      if (Boolean.TRUE.equals(contentEmpty)) {
        ec.setContentType(1);
      } else if (Boolean.TRUE.equals(contentNotText)) {
        ec.setContentType(3);
      }
      // With useOptions true the option values are read now, during collection, although the list
      // is built only when first used.
      List<CIElement> defaultCompletions = buildCompletions(mapping, content, true, false, false,
          completionContext);
      ec.setCompletions(defaultCompletions);
      // Duplicates are detected through ElementCompletion equality. The first completion is kept
      // unless the new one has contentNotText true and a name class that is not open.
      int ecindex = collectedElements.indexOf(ec);
      if (ecindex == -1) {
        collectedElements.add(ec);
      } else {
        if (contentNotText == Boolean.TRUE && (nameOpen == null || nameOpen == Boolean.FALSE)) {
          collectedElements.set(ecindex, ec);
        }
      }
      // Records this name as an owner of the content that caseElement queues after the name visit.
      elementNames.add(new QName(name.getNamespaceUri(), name.getLocalName()));
    } else if (elementContext == Boolean.FALSE) {
      // we are into one attribute name
      CIAttribute a = new CIAttribute();
      a.setName(name.getLocalName());
      a.setNamespace(name.getNamespaceUri());
      // the same attribute name may be reached more than once
      if (!attributes.contains(a)) {
        attributes.add(a);
      }
    }
  }

  @Override
  public void visitNull() {
  }

  @Override
  public void visitError() {
  }

  /**
   * Gathers the names of elements that may appear directly in a content pattern, without entering
   * their content or attributes. anyName records whether a wildcard element name was met.
   */
  private static class NameCollector implements PatternFunction<VoidValue> {
    private final Set<QName> names = new LinkedHashSet<QName>();
    private boolean anyName;

    /**
     * Writes into the enclosing collector's names and anyName fields.
     */
    com.thaiopensource.relaxng.pattern.NameClassVisitor nameVisitor = new NameClassVisitor() {

      @Override
      public void visitChoice(NameClass nc1, NameClass nc2) {
        nc1.accept(this);
        nc2.accept(this);
      }

      @Override
      public void visitNsName(String ns) {
      }

      @Override
      public void visitNsNameExcept(String ns, NameClass nc) {
      }

      @Override
      public void visitAnyName() {
        anyName = true;
      }

      @Override
      public void visitAnyNameExcept(NameClass nc) {
        // The excepted names are still collected, but collect ignores them because the flag is
        // set.
        anyName = true;
        nc.accept(this);
      }

      @Override
      public void visitName(Name name) {
        QName na = new QName(name.getNamespaceUri(), name.getLocalName());
        names.add(na);
      }

      @Override
      public void visitNull() {
      }

      @Override
      public void visitError() {
      }

    };



    /**
     * Must run before each pattern, since names and the flag otherwise accumulate.
     */
    public void reset() {
      names.clear();
      anyName = false;
    }

    public Set<QName> getNames() {
      return names;
    }

    public boolean hasAnyName() {
      return anyName;
    }

    @Override
    public VoidValue caseElement(ElementPattern p) {
      // Only the name class is visited, so only direct children are found, not deeper descendants.
      p.getNameClass().accept(nameVisitor);
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseError(ErrorPattern p) {
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseEmpty(EmptyPattern p) {
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseNotAllowed(NotAllowedPattern p) {
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseGroup(GroupPattern p) {
      p.getOperand1().apply(this);
      p.getOperand2().apply(this);
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseInterleave(InterleavePattern p) {
      p.getOperand1().apply(this);
      p.getOperand2().apply(this);
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseChoice(ChoicePattern p) {
      p.getOperand1().apply(this);
      p.getOperand2().apply(this);
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseOneOrMore(OneOrMorePattern p) {
      p.getOperand().apply(this);
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseList(ListPattern p) {
      p.getOperand().apply(this);
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseRef(RefPattern p) {
      p.getPattern().apply(this);
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseAttribute(AttributePattern p) {
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseData(DataPattern p) {
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseDataExcept(DataExceptPattern p) {
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseValue(ValuePattern p) {
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseText(TextPattern p) {
      return VoidValue.VOID;
    }

    @Override
    public VoidValue caseAfter(AfterPattern p) {
      return VoidValue.VOID;
    }
  }

  /**
   * Build the lazily computed completion list for a pattern. The behavior is read from
   * the global options when <code>useOptions</code> is true, otherwise the given defaults are used.
   * 
   * @param mapping The namespace mapping.
   * @param pattern The pattern.
   * @param useOptions Whether the options are read.
   * @param addOptionalDefault Add optional content when the options are not read.
   * @param addFirstDefault Add the first choice when the options are not read.
   * @param completionContext The completion context.
   * @return The completion list.
   */
  private static List<CIElement> buildCompletions(final ProxyNamespaceMapping mapping,
      final Pattern pattern, boolean useOptions, final boolean addOptionalDefault, final boolean addFirstDefault,
      final CompletionSource completionContext) {

    // ScenarioException.isFirstChoiceForced overrides the first-choice setting to true, whatever
    // the options or defaults say.
    final boolean addOptional = useOptions ? Options.getInstance().getBooleanProperty("code.insight.add.optional.content") : addOptionalDefault;
    final boolean addFirst = ScenarioException.isFirstChoiceForced() || (useOptions ? Options.getInstance().getBooleanProperty("code.insight.add.first.choice") : addFirstDefault);

    // instead of doing all work here, return a new LazyCompletionList
    return new LazyCompletionList(new LazyCompletionList.Loader() {
      @Override
      public List<CIElement> load() {
        CompletionPatternVisitor pdv = new CompletionPatternVisitor(mapping, addFirst, addOptional, completionContext);
        return (List<CIElement>) (Object) pattern.apply(pdv);
      }
    });

  }
}
