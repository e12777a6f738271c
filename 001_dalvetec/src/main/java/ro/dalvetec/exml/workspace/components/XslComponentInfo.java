package ro.dalvetec.exml.workspace.components;

import ro.dalvetec.exml.workspace.api.componentscollector.IXSLComponentInfo;

/**
 * XSLT component with its match and mode attributes.
 *
 */
public class XslComponentInfo extends ComponentInfo implements IXSLComponentInfo{

  /**
   * Null when the attribute is absent or blank, because ComponentsProvider turns blank values into
   * null.
   */
  private String match;
  private String mode;
  
  /**
   * Constructor.
   * 
   * @param name        The component name.
   * @param match       The component match attribute.
   * @param mode        The component mode attribute.
   * @param type        The component type.
   * @param systemId    The system id of the component.
   * @param annotation  The annotation of the component.
   * @param startOffset The start offset of the component .
   * @param endOffset   The end offset of the component .
   */
  public XslComponentInfo(String name, String match, String mode,
      String type, String systemId, String annotation, int startOffset, int endOffset) {
    // Here type is the XSLT type name, so toString prints it ahead of the name.
    super(name, type, systemId, annotation, startOffset, endOffset);
    this.match = match;
    this.mode = mode;
  }

  @Override
  public String getMatch() {
    return this.match;
  }

  @Override
  public String getMode() {
    return this.mode;
  }

}
