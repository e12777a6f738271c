package ro.dalvetec.exml.workspace.api.templates;

import java.util.List;
import ro.dalvetec.exml.workspace.api.options.ConfigResource;

/**
 * The template manager.
 */
public interface TemplateManager {
  /**
   * Get all templates categories.
   * @param flag The flag.
   * @return The all templates categories.
   */
  List<TemplatesCategory> getAllTemplatesCategories(int flag);

  /**
   * Get templates from configs.
   * @param configResources The config resources.
   * @param flag The flag.
   * @return The templates from configs.
   */
  List<TemplatesCategory> getTemplatesFromConfigs(List<ConfigResource> configResources, int flag);
}
