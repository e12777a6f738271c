package ro.dalvetec.exml.serialize.state;

import org.w3c.dom.Element;

import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * States caching base implementation.
 * 
 *
 */
public abstract class CachingStateResolver implements StateResolver, BreakPolicyProvider {
  /**
   * The key used to cache the state information.
   */
  public static final String CACHE_KEY = "heoc";
  /**
   * Flag used to control caching.
   */
  private boolean cacheEnabled;
  /**
   * Flag set when the full context is enabled. Space inside script and style
   * elements is then preserved.
   */
  private boolean fullContextEnabled = false;
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.state.StateResolver#getContentType(org.w3c.dom.Element, boolean)
   */
  @Override
  public final ContentType getContentType(Element element, boolean parentMixed) {
    ContentType type;
    // Cached types are kept as user data on the element under CACHE_KEY. A cache hit skips
    // resolveContentType, so a different parentMixed on a later call is ignored.
    if (cacheEnabled) {
      type = (ContentType) BasicXmlUtil.getUserdata(element, CACHE_KEY);
    } else {
      type = null;
    }
    
    if (type == null) {
      type = resolveContentType(element, parentMixed);
      if (cacheEnabled) {
        BasicXmlUtil.setUserdata(element, CACHE_KEY, type, null);
      }
    }
    
    return type;
  }

  /**
   * Resolve the {@link ContentType}.
   * 
   * @param element The element to test.
   * @param parentMixed Whether parent defines a mixed content model.
   * @return The computed {@link ContentType}.
   */
  protected abstract ContentType resolveContentType(Element element, boolean parentMixed);

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.state.StateResolver#getChildSpaceState(org.w3c.dom.Element)
   */
  @Override
  public final SpaceMode getChildSpaceState(Element element) {
    // Child queries never force PRESERVE for script or style. They pass isChild as true, so
    // providers that do not apply to descendants are skipped.
    return computeSpaceState(element, false, true);
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.state.StateResolver#getSpaceState(org.w3c.dom.Element)
   */
  @Override
  public final SpaceMode getSpaceState(Element element) {
    return computeSpaceState(element, this.fullContextEnabled, false);
  }
  
  /**
   * Both the local name and the node name are checked because getLocalName is null for elements
   * created without namespace support.
   */
  private SpaceMode computeSpaceState(Element element, boolean forceContext, boolean isChild) {
    SpaceMode space = SpaceMode.SPACE_UNKNOWN;
    /* Scripts are handled in a special way. */
    if (forceContext && ("script".equals(element.getLocalName()) || "script".equals(element.getNodeName()) ||
            "style".equals(element.getLocalName()) || "style".equals(element.getNodeName()))) {
        space = SpaceMode.SPACE_PRESERVE;
    } else {
      space = resolveSpaceState(element, isChild);
    }
    return space;
  }
  
  /**
   * Resolve the {@link SpaceMode}.
   * 
   * @param element The element to test.
   * @param isChild Whether we want information only for the element itself or for its children as well.
   *  
   * @return The computed {@link SpaceMode}.
   */
  protected abstract SpaceMode resolveSpaceState(Element element, boolean isChild);

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.state.StateResolver#disableCache()
   */
  @Override
  public void disableCache() {
    cacheEnabled = false;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.state.StateResolver#enableFullContext()
   */
  @Override
  public void enableFullContext() {
    // This is one-way: no method shown turns full context off again.
    this.fullContextEnabled = true;
  }

    /**
     * Find whether an empty element is allowed by its schema context.
     *
     * @param element Element to test.
     * @return Whether empty content is expected for that element in the schema context.
     */
    public Boolean getEmptyContent(Element element) {
    // Reports no information by default. Subclasses may override it.
    return null;
  }
}
