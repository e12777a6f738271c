package ro.dalvetec.exml;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;

import ro.dalvetec.exml.components.ComponentDescriptor;
import ro.dalvetec.exml.components.ComponentRegistry;
import ro.dalvetec.exml.views.ViewProvider;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The content of the views, bars and menu bar of the main window, registered by key: the layout
 * makes the frame of a view (or a bar) from what is registered for its key.
 */
public class ComponentProvider implements ComponentRegistry, ComponentFactory {

  /**
   * Translates the titles.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The providers, by key, in the order they were registered.
   */
  private final Map<String, ViewProvider> providers = new LinkedHashMap<>();

  /**
   * @see ro.dalvetec.exml.components.ComponentRegistry#register(java.lang.String, ro.dalvetec.exml.components.ComponentDescriptor)
   */
  @Override
  public void register(String key, ComponentDescriptor descriptor) {
    providers.put(key, new ViewProvider(key, descriptor));
  }

  /**
   * Registers the component of a view.
   *
   * @param key The key of the view.
   * @param component Its component.
   * @param icon Its icon, <code>null</code> for none.
   */
  public void registerView(String key, JComponent component, Icon icon) {
    register(key, new ComponentDescriptor(new JComponent[] {component}, icon));
  }

  /**
   * @param key The key of a view, a bar or the menu bar.
   * @return Its provider, <code>null</code> when nothing is registered for it.
   */
  public ViewProvider getViewProvider(String key) {
    return providers.get(key);
  }

  /**
   * @param key The key of a view or bar.
   * @return Its title: the translation of its key.
   */
  public String getViewTitle(String key) {
    return messages.getString(key);
  }

  /**
   * @see ro.dalvetec.exml.ComponentFactory#getViewComponent(java.lang.String)
   */
  @Override
  public JComponent getViewComponent(String viewKey) {
    ViewProvider provider = providers.get(viewKey);
    JComponent[] components = provider != null ? provider.getComponents() : null;
    return components != null && components.length > 0 ? components[0] : null;
  }

  /**
   * @see ro.dalvetec.exml.ComponentFactory#getViewIcon(java.lang.String)
   */
  @Override
  public Icon getViewIcon(String viewKey) {
    ViewProvider provider = providers.get(viewKey);
    return provider != null ? provider.getIcon() : null;
  }
}
