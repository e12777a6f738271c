package ro.dalvetec.exml.workspace.impl.editors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.dalvetec.ecss.extensions.api.component.listeners.OpenURLHandler;

import ro.dalvetec.ecss.extensions.api.component.GenericEditorComponentProvider;
import ro.dalvetec.ecss.extensions.api.component.InternalComponentProvider;
import ro.dalvetec.exml.editor.BaseEditorManager;

/**
 * The editor manager of the editors that plugins embed as components.
 */
public class EditorManager extends BaseEditorManager {
  /** The component providers registered with this manager, in creation order. */
  private final List<Object> providers = new CopyOnWriteArrayList<Object>();

  /**
   * Releases the manager when the component factory is disposed: the providers are forgotten and
   * the embedded editors closed without asking to save them.
   */
  public void disposeAll() {
    providers.clear();
    dispose();
  }

  /**
   * Registers a component provider the factory made around this manager.
   * @param result The provider.
   */
  public void addProvider(GenericEditorComponentProvider result) {
    if (result != null && !providers.contains(result)) {
      providers.add(result);
    }
  }

  /**
   * Forgets a component provider the factory releases.
   * @param internalComponentProvider The provider.
   */
  public void removeProvider(InternalComponentProvider internalComponentProvider) {
    providers.remove(internalComponentProvider);
  }


  /** The open urlhandler. */
  private OpenURLHandler openURLHandler;

  /**
   * Set open urlhandler.
   * @param openURLHandler The open urlhandler.
   */
  public void setOpenURLHandler(OpenURLHandler openURLHandler) {
    this.openURLHandler = openURLHandler;
  }
}
