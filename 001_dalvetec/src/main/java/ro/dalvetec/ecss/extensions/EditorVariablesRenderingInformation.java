package ro.dalvetec.ecss.extensions;

import ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * A {@link BasicRenderingInformation} which expands editor variables for the icon path.
 */
public class EditorVariablesRenderingInformation extends BasicRenderingInformation {

  /**
   * The variable resolver used to expand variables from the icon path.
   */
  private final EditorVariableExpander2 variableResolver;
  
  /**
   * Delegated rendering info.
   */
  private final BasicRenderingInformation delegate;
  
  /**
   * Constructor.
   * 
   * @param basicRenderingInformation The basic rendering info.
   * @param resolver The variable resolver.
   */
  public EditorVariablesRenderingInformation(
      BasicRenderingInformation basicRenderingInformation, EditorVariableExpander2 resolver) {
    // All state lives in the delegate: every getter and setter forwards to it. Only getIconPath()
    // adds variable expansion.
    this.delegate = basicRenderingInformation;
    this.variableResolver = resolver;
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation#getIconPath()
   */
  @Override
  public String getIconPath() {
    String basicIconPath = delegate.getIconPath();
    // Expansion happens on every read and is not stored back. A null path or a null resolver
    // returns the delegate's path unchanged.
    if(basicIconPath != null && variableResolver != null) {
      // Resolve all variables from the icon path. 
      basicIconPath = variableResolver.expandVariables(basicIconPath, EditorVariables.RewriteMode.REWRITE_ABSOLUTE);
    }
    return basicIconPath;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation#getRenderedText()
   */
  @Override
  public String getRenderedText() {
    // The rendered text is forwarded without any variable expansion.
    return delegate.getRenderedText();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation#getTooltipText()
   */
  @Override
  public String getTooltipText() {
    // The tooltip text is forwarded without any variable expansion.
    return delegate.getTooltipText();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation#setIconPath(java.lang.String)
   */
  @Override
  public void setIconPath(String iconPath) {
    // The path is stored unexpanded, so any variables are expanded only when getIconPath() reads
    // it.
    delegate.setIconPath(iconPath);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation#setRenderedText(java.lang.String)
   */
  @Override
  public void setRenderedText(String renderedText) {
    delegate.setRenderedText(renderedText);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation#setTooltipText(java.lang.String)
   */
  @Override
  public void setTooltipText(String tooltipText) {
    delegate.setTooltipText(tooltipText);
  }
}
