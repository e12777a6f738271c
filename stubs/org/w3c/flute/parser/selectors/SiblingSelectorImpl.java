package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

import org.w3c.css.sac.Locator;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.css.sac.SiblingSelector;
import org.w3c.flute.css.sac.SimpleSelector;
import org.w3c.flute.css.sac.SubjectSelector;

/**
 * The sibling combinations: <code>previous + next</code> (direct adjacent) and
 * <code>previous ~ next</code> (general sibling).
 */
public class SiblingSelectorImpl extends AbstractLocalizableSelector implements SiblingSelector {

  /**
   * {@link #SAC_DIRECT_ADJACENT_SELECTOR} or {@link #SAC_GENERAL_SIBLING_SELECTOR}.
   */
  private final short type;

  /**
   * The selector of the preceding sibling.
   */
  private final Selector selector;

  /**
   * The selector of the element itself.
   */
  private final SimpleSelector siblingSelector;

  /**
   * Constructor.
   *
   * @param type {@link #SAC_DIRECT_ADJACENT_SELECTOR} or {@link #SAC_GENERAL_SIBLING_SELECTOR}.
   * @param selector The selector of the preceding sibling.
   * @param siblingSelector The selector of the element itself.
   * @param locator Where the selector was read; may be <code>null</code>.
   */
  public SiblingSelectorImpl(short type, Selector selector, SimpleSelector siblingSelector,
      Locator locator) {
    super(locator);
    this.type = type;
    this.selector = selector;
    this.siblingSelector = siblingSelector;
  }

  @Override
  public short getSelectorType() {
    return type;
  }

  @Override
  public short getNodeType() {
    return 1;
  }

  @Override
  public Selector getSelector() {
    return selector;
  }

  @Override
  public SimpleSelector getSiblingSelector() {
    return siblingSelector;
  }

  @Override
  public boolean isSubject() {
    return false;
  }

  @Override
  public boolean hasSubject() {
    return selector instanceof SubjectSelector && ((SubjectSelector) selector).hasSubject();
  }

  @Override
  public Selector getSubjectAncestorSelector() {
    return selector instanceof SubjectSelector
        ? ((SubjectSelector) selector).getSubjectAncestorSelector() : null;
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    return selector.getSerialization(namespaces)
        + (type == SAC_DIRECT_ADJACENT_SELECTOR ? " + " : " ~ ")
        + siblingSelector.getSerialization(namespaces);
  }
}
