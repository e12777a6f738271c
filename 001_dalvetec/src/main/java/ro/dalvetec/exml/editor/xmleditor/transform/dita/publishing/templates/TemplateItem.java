package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import com.valtevik.publishing.template.binding.Tag;

import java.util.List;

/**
 * An item representing a template shown in a list or tree.
 */
public interface TemplateItem {
  /**
   * Get the tooltip for the template item.
   *
   * @param tooltipProvider Provided icons for the tooltip.
   * @return The tooltip text.
   */
  public String getTooltip(TooltipIconSource tooltipProvider);

  /**
   * @return The template name.
   */
  public String getName();

  /**
   * @return The URL where a preview page for this template is accessible.
   */
  public String getPreviewUrl();

  /**
   * @return The preview image, may be null.
   */
  public TemplatePreview getPreviewImage();

  /**
   * @return template Tags (can be null)
   */
  public List<Tag> getTags();

  /**
   * Check whether this is the default template for its type.
   * 
   * @return <code>true</code> if this is the default template.
   */
  public boolean isDefault();
  
  /**
   * The template the item has been created from.
   * 
   * @return The underlying template.
   */
  public ITemplatePO getTemplatePO();
  
  /**
   * Check whether this item matches the provided template.
   * 
   * @param tpl The given template.
   * @return Whether this item matches the provided template.
   */
  public boolean matches(ITemplatePO tpl);
  
  /**
   * Get warnings from publishing.
   * @return warnings or null
   */
  public List<String> getWarnings();
}
