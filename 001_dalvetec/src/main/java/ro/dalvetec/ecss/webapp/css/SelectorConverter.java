package ro.dalvetec.ecss.webapp.css;

import org.w3c.flute.css.sac.ConditionalSelector;
import org.w3c.flute.css.sac.DescendantSelector;
import org.w3c.flute.css.sac.ElementSelector;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.css.sac.SiblingSelector;
import org.w3c.flute.css.sac.SubjectSelector;

import ro.dalvetec.ecss.css.SelectorSerializer;

/**
 * Dispatches Selector interpretation, based on the flute Selector implementation classes.
 *
 * @param <T> The type of object produced for a selector.
 */
public abstract class SelectorConverter<T> {
  /**
   * Called if the selector is an ElementSelector.
   * 
   * @param elementSelector The element selector object.
   * 
   * @return The return object.
   * 
   * @throws StylesheetParseException
   */
  protected abstract T visitElement(ElementSelector elementSelector)
      throws StylesheetParseException;

  /**
   * Descendant selector.
   * 
   * @param descendant The descendant selector object.
   * 
   * @return The return object.
   * 
   * @throws StylesheetParseException
   */
  protected abstract T visitDescendant(DescendantSelector descendant)
      throws StylesheetParseException;

  /**
   * Child selector
   *  
   * @param childSelector The child selector object.
   * 
   * @return The return object.
   * 
   * @throws StylesheetParseException
   */
  protected abstract T visitChild(DescendantSelector childSelector)
      throws StylesheetParseException;

  /**
   * Adjacent sibling selector.
   * 
   * @param siblingSelector The sibling selector object.
   * 
   * @return The return object.
   * 
   * @throws StylesheetParseException
   */
  protected abstract T visitAdjacentSibling(SiblingSelector siblingSelector)
      throws StylesheetParseException;

  /**
   * Visit conditional selectors (those with attribute/pseudo-class conditions).
   * Called for ConditionalSelector instances.
   * 
   * @param condition The conditional selector object.
   * 
   * @return The return object.
   * 
   * @throws StylesheetParseException
   */
  protected abstract T visitConditional(ConditionalSelector condition)
      throws StylesheetParseException;

  /**
   * Called for SiblingSelector with sibling type "General" (subsequent).
   * 
   * @param siblingSelector The sibling selector object.
   * 
   * @return The return object.
   * 
   * @throws StylesheetParseException
   */
  protected abstract T visitGeneralSibling(SiblingSelector siblingSelector)
      throws StylesheetParseException;
   
  /**
   * Entry point into analyzing a selector. Each call is dispatched onto statically known interface
   * types.
   * 
   * @param selector The selector object.
   * 
   * @return The return object.
   * 
   * @throws StylesheetParseException
   */
  protected T convertSelector(Selector selector) throws StylesheetParseException {
    // The subject check runs before the type dispatch, so an unsupported subject selector is
    // rejected whatever its type code.
    T selectorObject;
    short type = selector.getSelectorType();
    if (selector instanceof SubjectSelector && !isSupportedSubject((SubjectSelector) selector)) {
      throw new StylesheetParseException("Subject selector is not supported: " + type + " - '"
          + SelectorSerializer.serialize(selector) + "'");
    }
    
    // The type code chooses both the visit method and the cast. If a code is paired with the wrong
    // class, the cast fails with ClassCastException, not StylesheetParseException.
    if (type == 4) {
      selectorObject = visitElement((ElementSelector) selector);
    } else if (type == 10) {
      selectorObject = visitDescendant((DescendantSelector) selector);
    } else if (type == 11) {
      // This uses the same DescendantSelector cast as type 10 but reaches visitChild instead.
      selectorObject = visitChild((DescendantSelector) selector);
    } else if (type == 12) {
      selectorObject = visitAdjacentSibling((SiblingSelector) selector);
    } else if (type == 13) {
      selectorObject = visitGeneralSibling((SiblingSelector) selector);
    } else if (type == 0) {
      selectorObject = visitConditional((ConditionalSelector) selector);
    } else if (type == 9) {
      // Type 9 is rejected outright, with its own message.
      throw new StylesheetParseException("This pseudo-element is not allowed: "
          + SelectorSerializer.serialize(selector));
    } else {
      // Any type not listed above fails, so adding support means adding a branch here.
      throw new StylesheetParseException("Selector type not supported: " + type + " - "
          + SelectorSerializer.serialize(selector));
    }
    return selectorObject;
  }
  
  /**
   * A subject selector is supported only when it targets the before or after pseudo-elements.
   */
  private static boolean isSupportedSubject(SubjectSelector subjectSelector) {
    // Selectors that are not marked as subjects always pass.
    boolean supported = true;
    String serialisation = subjectSelector.getSerialization(null);
    if (subjectSelector.isSubject()) {
      supported = false;
      // The serialization is split at every ':' or '!'. For a serialization such as "x:before",
      // the parts are "x" and "before". Only parts after the first are checked, and an exact
      // "before" or "after" is required.
      String[] parts = serialisation.split("(:)|(!)");
      if (parts.length > 1) {
        for (int i = 1; i < parts.length; i++) {
          if ("before".equals(parts[i]) || "after".equals(parts[i])) {
            supported = true;
            break;
          }
        }
      }
    }
    return supported;
  }
}
