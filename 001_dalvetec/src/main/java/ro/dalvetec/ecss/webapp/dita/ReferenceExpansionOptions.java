package ro.dalvetec.ecss.webapp.dita;

import ro.dalvetec.ecss.webapp.ParameterMap;
import ro.dalvetec.exml.options.Options;

/**
 * Reference expansion options.
 */
public class ReferenceExpansionOptions {
  
  /** Setting this parameter to true means that the references have to be resolved in place*/
  public static final String EDIT_REFERENCES_IN_PLACE = "editReferencesInPlace";
  
  /** Setting this parameter to true means that all topicrefs will be expanded*/
  public static final String EXPAND_TOPIC_REFS = "expandTopicRefs";
  
  /** Setting this parameter to true means that all mapref maps will be expanded*/
  @Deprecated
  public static final String EXPAND_MAP_REFS = "expandMapRefs";
  
  /** When this parameter is present it means that the last session had references expanded. */
  public static final String AUTHOR_EXPANDED_PROPERTY = "author.display.references.expanded";
  
  /** 
   * The parameter map.
   */
  private final ParameterMap options;

  /**
   * Constructor
   * 
   * @param options The options.
   */
  public ReferenceExpansionOptions(ParameterMap options) {
    this.options = options;
  }

  /**
   * @return <code>true</code> if the references have to be resolved in place.
   */
  public boolean isEditReferencesInPlace() {
    return options.isTrue(EDIT_REFERENCES_IN_PLACE);
  }
  
  /**
   * @return <code>true</code> if all the topicrefs should be expanded.
   */
  public boolean isExpandTopicRefs() {
    // An explicit false wins, then an explicit true. With neither, the result follows
    // editReferencesInPlace.
    if (options.isFalse(EXPAND_TOPIC_REFS)) {
      return false;
    } else if (options.isTrue(EXPAND_TOPIC_REFS)) {
      return true;
    } else {
      return options.isTrue(EDIT_REFERENCES_IN_PLACE);
    }
  }

  /**
   * @return <code>true</code> if the maps referenced by mapref should be expanded.
   */
  public boolean isExpandMapRefs() {
    // Here true is checked before false. With neither, the result comes from the global
    // "expand.map.refs.in.author.page" option instead of the request parameters.
    if (options.isTrue(EXPAND_MAP_REFS)) {
      return true;
    } else if (options.isFalse(EXPAND_MAP_REFS)) {
      return false;
    } else {
      return Options.getInstance().getBooleanProperty("expand.map.refs.in.author.page");
    }
  }
}
