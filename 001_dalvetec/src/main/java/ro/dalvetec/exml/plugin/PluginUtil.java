package ro.dalvetec.exml.plugin;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.plugin.PluginDescriptor.PluginExtensionDescription;

/**
 * Helpers over the plug-ins of the {@link PluginManager}.
 */
public final class PluginUtil {

  /**
   * The extension type of the styles filters that plug-ins contribute.
   */
  private static final String STYLES_FILTER_TYPE = "StylesFilter";

  /**
   * Static access only.
   */
  private PluginUtil() {
  }

  /**
   * @param pluginIds Plug-in ids, in the order of preference.
   * @return The first enabled plug-in with one of the ids, <code>null</code> when none is installed.
   */
  public static Plugin getPlugin(String... pluginIds) {
    for (String id : pluginIds) {
      for (Plugin plugin : PluginManager.getInstance().getPlugins()) {
        if (plugin.getDescriptor().isEnabledStatus() && id.equals(plugin.getDescriptor().getID())) {
          return plugin;
        }
      }
    }
    return null;
  }

  /**
   * @param pluginIds Plug-in ids, in the order of preference.
   * @return The descriptor of the first enabled plug-in with one of the ids, <code>null</code> when
   * none is installed.
   */
  public static PluginDescriptor getPluginDescriptor(String... pluginIds) {
    Plugin plugin = getPlugin(pluginIds);
    return plugin == null ? null : plugin.getDescriptor();
  }

  /**
   * @param pluginId A plug-in id.
   * @return <code>true</code> when the plug-in is installed and enabled.
   */
  public static boolean isPluginInstalled(String pluginId) {
    return getPlugin(pluginId) != null;
  }

  /**
   * Adds the styles filters of the plug-ins after a filter: the styles pass through the given
   * filter first, then through each plug-in filter in turn.
   *
   * @param filter The first filter, may be <code>null</code>.
   * @param pluginId Only the filters of this plug-in, <code>null</code> for those of every plug-in.
   * @return The combined filter; the given one when no plug-in contributes a filter.
   */
  public static StylesFilter addPluginStylesFilters(StylesFilter filter, String pluginId) {
    List<StylesFilter> filters = new ArrayList<>();
    if (filter != null) {
      filters.add(filter);
    }
    for (Plugin plugin : PluginManager.getInstance().getPlugins()) {
      if (pluginId == null || pluginId.equals(plugin.getDescriptor().getID())) {
        for (PluginExtensionDescription description : plugin.getDescriptor().getExtensions(STYLES_FILTER_TYPE)) {
          if (description.pluginExtension instanceof StylesFilter) {
            filters.add((StylesFilter) description.pluginExtension);
          }
        }
      }
    }
    if (filters.size() <= 1) {
      return filter;
    }
    return new StylesFilter() {
      @Override
      public String getDescription() {
        StringBuilder sb = new StringBuilder();
        for (StylesFilter each : filters) {
          if (sb.length() > 0) {
            sb.append("; ");
          }
          sb.append(each.getDescription());
        }
        return sb.toString();
      }

      @Override
      public Styles filter(Styles styles, AuthorNode authorNode) {
        Styles result = styles;
        for (StylesFilter each : filters) {
          result = each.filter(result, authorNode);
        }
        return result;
      }
    };
  }
}
