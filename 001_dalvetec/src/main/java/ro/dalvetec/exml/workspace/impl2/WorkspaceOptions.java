package ro.dalvetec.exml.workspace.impl2;

import java.util.List;
import ro.dalvetec.exml.workspace.api.standalone.ditamap.TopicRefTargetInfoProvider;

/**
 * The workspace options.
 */
public interface WorkspaceOptions {
  /**
   * Get target information providers.
   * @param text The text.
   * @return The target information providers.
   */
  List<TopicRefTargetInfoProvider> getTargetInformationProviders(String text);
}
