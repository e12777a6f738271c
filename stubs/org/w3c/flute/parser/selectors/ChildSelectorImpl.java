package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

import org.w3c.css.sac.Locator;
import org.w3c.flute.css.sac.DescendantSelector;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.css.sac.SimpleSelector;

/**
 * The child combination <code>parent &gt; child</code>. It is also the base of the descendant
 * combination.
 */
public class ChildSelectorImpl extends AbstractLocalizableSelector implements DescendantSelector {

  /**
   * The selector of the parent.
   */
  private final Selector ancestorSelector;

  /**
   * The selector of the child.
   */
  private final SimpleSelector simpleSelector;

  /**
   * <code>true</code> if the parent part carries the subject mark.
   */
  private final boolean subject;

  /**
   * Constructor.
   *
   * @param ancestorSelector The selector of the parent.
   * @param simpleSelector The selector of the child.
   * @param subject <code>true</code> if the parent part carries the subject mark.
   * @param locator Where the selector was read; may be <code>null</code>.
   */
  public ChildSelectorImpl(Selector ancestorSelector, SimpleSelector simpleSelector, boolean subject,
      Locator locator) {
    super(locator);
    this.ancestorSelector = ancestorSelector;
    this.simpleSelector = simpleSelector;
    this.subject = subject;
  }

  @Override
  public short getSelectorType() {
    return SAC_CHILD_SELECTOR;
  }

  @Override
  public Selector getAncestorSelector() {
    return ancestorSelector;
  }

  @Override
  public SimpleSelector getSimpleSelector() {
    return simpleSelector;
  }

  @Override
  public int getDepth() {
    return ancestorSelector instanceof DescendantSelector
        ? ((DescendantSelector) ancestorSelector).getDepth() + 1 : 1;
  }

  @Override
  public boolean isSubject() {
    return subject;
  }

  @Override
  public boolean hasSubject() {
    return subject || ancestorSelector instanceof DescendantSelector
        && ((DescendantSelector) ancestorSelector).hasSubject();
  }

  @Override
  public Selector getSubjectAncestorSelector() {
    if (subject) {
      return ancestorSelector;
    }
    return ancestorSelector instanceof DescendantSelector
        ? ((DescendantSelector) ancestorSelector).getSubjectAncestorSelector() : null;
  }

  /**
   * @return The combinator written between the two parts.
   */
  protected String getCombinator() {
    return " > ";
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    return ancestorSelector.getSerialization(namespaces) + (subject ? "!" : "") + getCombinator()
        + simpleSelector.getSerialization(namespaces);
  }
}
