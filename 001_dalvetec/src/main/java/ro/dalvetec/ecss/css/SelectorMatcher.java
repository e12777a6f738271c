package ro.dalvetec.ecss.css;

import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.parser.selectors.HasConditionImpl;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;

/**
 * The selector matcher.
 */
public class SelectorMatcher {
  /**
   * Matches has condition.
   */
  public static boolean matchesHasCondition(HasConditionImpl hasConditionImpl, AuthorElementBaseInterface authorElementBaseInterface, boolean flag) {
    return false;
  }

  /**
   * Matches selector.
   */
  public static boolean matchesSelector(Selector selector, AuthorElementBaseInterface authorElementBaseInterface, boolean flag) {
    return false;
  }
}
