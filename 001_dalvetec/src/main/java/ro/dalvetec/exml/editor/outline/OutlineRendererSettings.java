package ro.dalvetec.exml.editor.outline;

import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

/**
 * Outline renderer/content settings.
 */
public interface OutlineRendererSettings {
  
  /**
   * Show attributes setting.
   * 
   * @param showAttributes <code>true</code> to show attributes, <code>false</code>
   * otherwise. 
   */
  public void setShowAttributes(boolean showAttributes);

  /**
   * Show text setting.
   * 
   * @param showText <code>true</code> to show text, <code>false</code> otherwise.
   */
  public void setShowText(boolean showText);
  
  /**
   * Show comments setting.
   * 
   * @param showComments <code>true</code> to show comments, <code>false</code> otherwise.
   */
  public void setShowComments(boolean showComments);
  
  /**
   * Show processing instructions setting.
   * 
   * @param showPIs <code>true</code> to show processing instructions, <code>false</code>
   * otherwise.
   */
  public void setShowProcessingInstructions(boolean showPIs);
  
  /**
   * Set the node renderer customizer.
   * 
   * @param nodeRendererCustomizer The nodeRendererCustomizer to set.
   */
  public void setNodeRendererCustomizer(XMLNodeRendererCustomizer nodeRendererCustomizer);
  
}
