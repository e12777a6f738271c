package ro.dalvetec.ecss.css;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Class used as storage container to retain resolved and/or computed object styles
 * from {@link CSSInspectorInfo inspector info object}.
 *
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class CssInspectorModel {
  
  /**
   * Container for styles
   */
  private CssInspectorResolvedModel resolvedModel;
  
  /**
   * Container for computed styles
   */
  private CssInspectorComputedModel computedModel;
  
  /**
   * Constructor
   * @param resolvedModel Cascaded styles as resolved by CSS
   * @param computedModel Effective styles as computed for current element
   */
  public CssInspectorModel(
      CssInspectorResolvedModel resolvedModel,
      CssInspectorComputedModel computedModel) {
      // Both models are kept by reference. Neither is checked for null.
      this.resolvedModel = resolvedModel;
      this.computedModel = computedModel;
  }
  
  /**
   * Gettter for resolved model
   * @return Resolved model
   */
  public CssInspectorResolvedModel getResolvedModel() {
    return resolvedModel;
  }
  
  /**
   * Getter for computed model
   * @return Computed model
   */
  public CssInspectorComputedModel getComputedModel() {
    return computedModel;
  }
}
