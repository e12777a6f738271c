package ro.dalvetec.exml.workspace.impl.editors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.dalvetec.ecss.extensions.api.component.listeners.OpenURLHandler;

import ro.dalvetec.ecss.extensions.api.component.GenericEditorComponentProvider;
import ro.dalvetec.ecss.extensions.api.component.InternalComponentProvider;
import ro.dalvetec.exml.editor.BaseEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;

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
   * Registers a component provider the factory made around this manager, and its editor, so the
   * editor is found by the location of its document.
   * @param result The provider.
   */
  public void addProvider(GenericEditorComponentProvider result) {
    if (result != null && !providers.contains(result)) {
      providers.add(result);
      registerEditor(result.getEditorKey(), null);
    }
  }

  /**
   * Forgets a component provider the factory releases, and closes its editor without asking to
   * save it.
   * @param internalComponentProvider The provider.
   */
  public void removeProvider(InternalComponentProvider internalComponentProvider) {
    if (providers.remove(internalComponentProvider)
        && internalComponentProvider.getEditorKey() instanceof EditorPageHost) {
      EditorPageHost editor = (EditorPageHost) internalComponentProvider.getEditorKey();
      editor.close(false);
      closeEditor(editor);
    }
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
