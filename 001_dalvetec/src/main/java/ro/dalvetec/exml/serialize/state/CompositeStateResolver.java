/*
 * Decides an element's content type, whitespace mode, line-break policy and empty-content hint by
 * combining a DOM-based resolver with an ordered array of NodeStateProvider objects.
 * CachingStateResolver calls resolveContentType and resolveSpaceState. In both, the DOM answer
 * comes first and the providers then refine or fill it in, in array order. Break policies are
 * OR-ed across providers, while the empty-content hint comes from the first provider that answers.
 */
package ro.dalvetec.exml.serialize.state;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Composite schema resolver. A DOM based provider is used as well.
 *
 */
public class CompositeStateResolver extends CachingStateResolver {
  /**
   * DOM resolver.
   */
  private final DomStateResolver domResolver = new DomStateResolver();
  /**
   * Array of NodeStateProvider
   */
  private final NodeStateProvider[] resolvers;
  /**
   * Logger
   */
  private static final Logger logger = LoggerFactory.getLogger(CompositeStateResolver.class.getName());

  /**
   * The array may be null and may hold null entries; each method below checks for both.
   */
  public CompositeStateResolver(NodeStateProvider[] resolvers) {
    this.resolvers = resolvers;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.state.CachingStateResolver#resolveContentType(org.w3c.dom.Element, boolean)
   */
  @Override
  protected ContentType resolveContentType(Element node, boolean parentMixed) {
    if (logger.isDebugEnabled()) {
      logger.debug("Mixed for " + node.getNodeName());
    }
    // If the element has a parent with mixed content model, be conservative and
    // declare the element as possibly mixed.
    ContentType type = domResolver.getContentType(node);
    // Under a mixed parent, an element the DOM sees as element-only is downgraded to possibly
    // mixed, which ends up as MIXED unless a provider gives a known answer.
    if (parentMixed && type == ContentType.CONTENT_TYPE_ELEMENT_ONLY) {
      type = ContentType.CONTENT_TYPE_POSSIBLE_MIXED;
    }
    if (logger.isDebugEnabled()) {
      logger.debug("DOM says " + type);
    }
    // Ask the other providers until the type is mixed or forced to element-only.
    if (resolvers != null) {
      // Each known provider answer replaces the current one, so later providers win, but the loop
      // stops at MIXED or FORCE_ELEMENT_ONLY, so those cannot be overridden. Example: DOM
      // POSSIBLE_MIXED, then UNKNOWN, then ELEMENT_ONLY gives ELEMENT_ONLY.
      for (int i = 0; i < resolvers.length &&
          type != ContentType.CONTENT_TYPE_MIXED &&
          type != ContentType.CONTENT_TYPE_FORCE_ELEMENT_ONLY; i++) {
        if (resolvers[i] != null) {
          ContentType curType = resolvers[i].getContentType(node);
          if (logger.isDebugEnabled()) {
            logger.debug(resolvers[i] + " says " + curType);
          }
          if (curType != ContentType.CONTENT_TYPE_UNKNOWN) {
            type = curType;
          }
        }
      }
    }

    // POSSIBLE_MIXED and FORCE_ELEMENT_ONLY are intermediate values and are mapped to MIXED and
    // ELEMENT_ONLY before returning.
    if (type == ContentType.CONTENT_TYPE_POSSIBLE_MIXED) {
      type = ContentType.CONTENT_TYPE_MIXED;
    } else if(type == ContentType.CONTENT_TYPE_FORCE_ELEMENT_ONLY){
      type = ContentType.CONTENT_TYPE_ELEMENT_ONLY;
    }

    if (logger.isDebugEnabled()) {
      logger.debug("FINAL " + type);
    }

    return type;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.state.CachingStateResolver#resolveSpaceState(org.w3c.dom.Element, boolean)
   */
  @Override
  protected SpaceMode resolveSpaceState(Element node, boolean appliesToDescendants) {
    SpaceMode state = SpaceMode.SPACE_UNKNOWN;
    if (domResolver != null) {
      state = domResolver.getSpaceState(node);
    }

    // Providers are asked only when xml:space gave no answer, skipping those that do not apply to
    // descendants when descendants are asked for. The last known answer wins, except that PRESERVE
    // ends the search: DEFAULT then PRESERVE, or PRESERVE then DEFAULT, both give PRESERVE.
    if (state == SpaceMode.SPACE_UNKNOWN && resolvers != null) {
      for (int i = 0; i < resolvers.length; i++) {
        if (resolvers[i] == null || (appliesToDescendants && !resolvers[i].appliesToDescendants())) {
          continue;
        }
        SpaceMode nextState = resolvers[i].getSpaceState(node);
        if (nextState != SpaceMode.SPACE_UNKNOWN) {
          state = nextState;
          if (state == SpaceMode.SPACE_PRESERVE) {
            break;
          }
        }
      }
    }
    return state;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.state.BreakPolicyProvider#getBreakPolicy(org.w3c.dom.Element)
   */
  @Override
  public int getBreakPolicy(Element node) {
    int breakPolicy = BreakLineElement.NO_BREAK;

    if (resolvers != null) {
      for (int i = 0; i < resolvers.length; i++) {
        // A null entry fails instanceof and is skipped. Example: BREAK_BEFORE (1) from one
        // provider and BREAK_AFTER (2) from another give 3.
        if (resolvers[i] instanceof BreakPolicyProvider) {
          BreakPolicyProvider breakPolicyProvider = (BreakPolicyProvider) resolvers[i];
          breakPolicy |= breakPolicyProvider.getBreakPolicy(node);
        }
      }
    }
    return breakPolicy;
  }

  @Override
  public Boolean getEmptyContent(Element node) {
      // Null means no provider had an opinion.
      if (resolvers != null) {
          for (int i = 0; i < resolvers.length; i++) {
              if (resolvers[i] != null) {
                  Boolean emptyContent = resolvers[i].getEmptyContent(node);
                  if (emptyContent != null) {
                      return emptyContent;
                  }
              }
          }
      }

      return null;
  }
}
