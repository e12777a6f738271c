package ro.dalvetec.ecss.layout;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import ro.dalvetec.ecss.counters.CounterStyleSupport;
import ro.dalvetec.ecss.css.CSSCounter;
import ro.dalvetec.ecss.css.CSSCounterIncrement;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.StyleRule;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Numbers the CSS counters of a document: it walks the elements in document order and applies
 * their <code>counter-reset</code> and <code>counter-increment</code> properties (and those of
 * their <code>:before</code> and <code>:after</code> pseudo-elements), keeping the counters as
 * each element sees them. A counter reset by an element is seen by the element, its following
 * siblings and their descendants; a counter incremented where none is in scope is reset there
 * first.
 */
public class CountersEngine {
  /** The separator of the levels of a nested counter when no other is given. */
  private static final String DEFAULT_SEPARATOR = ".";

  /** The counters each element (and its <code>:before</code>) sees. */
  private final CounterStateStore elementCounters = new CounterStateStore();

  /** The counters the <code>:after</code> of each element sees. */
  private final Map<AuthorNode, Stack<CSSCounter>> afterCounters =
      new IdentityHashMap<AuthorNode, Stack<CSSCounter>>();

  /** The elements by the value of their <code>id</code> attribute. */
  private final Map<String, AuthorElement> elementsById = new java.util.HashMap<String, AuthorElement>();

  /**
   * Numbers the counters of a document.
   *
   * @param document The document.
   * @param styleModel The style tree whose styles give the counters; when it is not a
   *          {@link CssStyleTree}, the style tree of the document.
   */
  public void init(AuthorDocumentImpl document, Object styleModel) {
    elementCounters.countersByElement.clear();
    afterCounters.clear();
    elementsById.clear();
    if (document == null) {
      return;
    }
    CssStyleTree styles = styleModel instanceof CssStyleTree ? (CssStyleTree) styleModel
        : document.getStyleTree();
    if (styles == null) {
      return;
    }
    Stack<CSSCounter> counters = new Stack<CSSCounter>();
    for (AuthorNode child : document.getContentNodes()) {
      walk(child, styles, counters);
    }
  }

  /**
   * Applies the counters of a node and of its descendants.
   *
   * @param node The node.
   * @param styles The style tree.
   * @param counters The counters in scope; the node's resets are added to it.
   */
  private void walk(AuthorNode node, CssStyleTree styles, Stack<CSSCounter> counters) {
    if (node.getType() != AuthorNode.NODE_TYPE_ELEMENT || !(node instanceof AuthorParentNode)) {
      return;
    }
    AuthorParentNode element = (AuthorParentNode) node;
    Styles elementStyles = styles.getStyles(element);
    if (elementStyles != null && "none".equals(elementStyles.getDisplay())) {
      // An element that is not shown does not count.
      return;
    }
    if (node instanceof AuthorElement) {
      AttrValue id = ((AuthorElement) node).getAttribute("id");
      if (id != null && id.getValue() != null) {
        elementsById.putIfAbsent(id.getValue(), (AuthorElement) node);
      }
    }
    apply(elementStyles, counters);
    apply(styles.getPseudoStyles(element, StyleRule.BEFORE), counters);
    if (node instanceof ContainerNode) {
      elementCounters.saveCounters((ContainerNode) node, counters);
    }
    int inScope = counters.size();
    for (AuthorNode child : element.getContentNodes()) {
      walk(child, styles, counters);
    }
    // The counters reset by the children end with the element.
    while (counters.size() > inScope) {
      counters.pop();
    }
    Stack<CSSCounter> after = copy(counters);
    apply(styles.getPseudoStyles(element, StyleRule.AFTER), after);
    afterCounters.put(node, after);
  }

  /**
   * Applies the resets, then the increments, of some styles.
   *
   * @param styles The styles, may be <code>null</code>.
   * @param counters The counters in scope.
   */
  private static void apply(Styles styles, Stack<CSSCounter> counters) {
    if (styles == null) {
      return;
    }
    for (CSSCounter reset : styles.getCounterReset()) {
      counters.push(new CSSCounter(reset.getName(), reset.getValue()));
    }
    for (CSSCounterIncrement increment : styles.getCounterIncrement()) {
      CSSCounter counter = find(counters, increment.getName());
      if (counter == null) {
        counter = new CSSCounter(increment.getName(), 0);
        counters.push(counter);
      }
      counter.increment(increment.getIncrement());
    }
  }

  /**
   * @return The innermost counter of a name, <code>null</code> when none is in scope.
   */
  private static CSSCounter find(List<CSSCounter> counters, String name) {
    for (int i = counters.size() - 1; i >= 0; i--) {
      if (counters.get(i).getName().equals(name)) {
        return counters.get(i);
      }
    }
    return null;
  }

  /**
   * @return Copies of the counters, which change apart from them.
   */
  private static Stack<CSSCounter> copy(Stack<CSSCounter> counters) {
    Stack<CSSCounter> copy = new Stack<CSSCounter>();
    for (CSSCounter counter : counters) {
      CSSCounter clone = new CSSCounter(counter.getName(), 0);
      clone.setDefaultValue(counter.getValue());
      copy.push(clone);
    }
    return copy;
  }

  /**
   * @param element An element (or the element of a pseudo-element).
   * @param counterName The name of a counter.
   * @param allLevels <code>true</code> for all the nested counters of the name
   *          (<code>counters()</code>), joined by dots; <code>false</code> for the innermost one.
   * @return The value of the counter as the element sees it, in decimal; "0" when no counter of
   *         the name is in scope.
   */
  public String getCounterValue(AuthorElementBaseInterface element, String counterName, boolean allLevels) {
    return getCounterValue(element, counterName, allLevels, DEFAULT_SEPARATOR, "decimal", false);
  }

  /**
   * @param element An element.
   * @param counterName The name of a counter.
   * @param allLevels <code>true</code> for all the nested counters of the name, <code>false</code>
   *          for the innermost one.
   * @param separator The text between the levels.
   * @param listStyleType How the numbers are written, such as <code>lower-roman</code>.
   * @param afterContent <code>true</code> for the counters the <code>:after</code> of the
   *          element sees (after its content), <code>false</code> for those it and its
   *          <code>:before</code> see.
   * @return The value of the counter; "0" when no counter of the name is in scope.
   */
  public String getCounterValue(AuthorElementBaseInterface element, String counterName,
      boolean allLevels, String separator, String listStyleType, boolean afterContent) {
    List<CSSCounter> counters = getCounters(element, afterContent);
    List<Integer> values = new ArrayList<Integer>();
    if (counters != null) {
      for (CSSCounter counter : counters) {
        if (counter.getName().equals(counterName)) {
          values.add(counter.getValue());
        }
      }
    }
    if (values.isEmpty()) {
      values.add(0);
    }
    if (!allLevels) {
      return CounterStyleSupport.format(values.get(values.size() - 1), listStyleType);
    }
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < values.size(); i++) {
      if (i > 0) {
        text.append(separator != null ? separator : DEFAULT_SEPARATOR);
      }
      text.append(CounterStyleSupport.format(values.get(i), listStyleType));
    }
    return text.toString();
  }

  /**
   * @return The counters an element sees, <code>null</code> when the document was not numbered
   *         with it.
   */
  private List<CSSCounter> getCounters(AuthorElementBaseInterface element, boolean afterContent) {
    if (afterContent) {
      Stack<CSSCounter> after = afterCounters.get(element);
      if (after != null) {
        return after;
      }
    }
    AuthorNode node = (AuthorNode) element;
    // A pseudo-element sees the counters of its element.
    while (node != null && !(node instanceof ContainerNode && elementCounters.countersByElement.containsKey(node))) {
      node = node.getParent();
    }
    return node != null ? elementCounters.findCounters((ContainerNode) node) : null;
  }

  /**
   * @param element The element whose content asks for the value.
   * @param target The reference to the element whose counter is given: its ID, with or without a
   *          leading <code>#</code>.
   * @param counterName The name of the counter.
   * @return The value of the counter as the target element sees it; <code>null</code> when no
   *         element has the ID.
   */
  public String getTargetCounterValue(AuthorElementBaseInterface element, String target, String counterName) {
    AuthorElement targetElement = findTarget(target);
    return targetElement instanceof AuthorElementBaseInterface
        ? getCounterValue((AuthorElementBaseInterface) targetElement, counterName, false) : null;
  }

  /**
   * @param element The element whose content asks for the value.
   * @param target The reference to the element whose counters are given.
   * @param counterName The name of the counter.
   * @param separator The text between the levels.
   * @return The values of the nested counters of the name as the target element sees them;
   *         <code>null</code> when no element has the ID.
   */
  public String getTargetCountersValue(AuthorElementBaseInterface element, String target,
      String counterName, String separator) {
    AuthorElement targetElement = findTarget(target);
    return targetElement instanceof AuthorElementBaseInterface
        ? getCounterValue((AuthorElementBaseInterface) targetElement, counterName, true, separator,
            "decimal", false)
        : null;
  }

  /**
   * @return The element a reference points to, <code>null</code> for none.
   */
  private AuthorElement findTarget(String target) {
    if (target == null) {
      return null;
    }
    int hash = target.lastIndexOf('#');
    return elementsById.get(hash >= 0 ? target.substring(hash + 1) : target);
  }
}
