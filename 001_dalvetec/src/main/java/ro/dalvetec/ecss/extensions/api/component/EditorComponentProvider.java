package ro.dalvetec.ecss.extensions.api.component;

import java.io.Reader;
import java.net.URL;

import javax.swing.JComponent;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.component.listeners.AuthorComponentListener;

/**
 * Provides the functionalities provided by an editor component.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface EditorComponentProvider extends ComponentProvider {

  /**
   * Index of the Outliner panel with views.
   */
  int OUTLINER_PANEL_ID = 0;
  /**
   * Index of the attributes panel with views.
   */
  int ATTRIBUTES_PANEL_ID = 1;
  /**
   * Index of the model panel with views.
   */
  int MODEL_PANEL_ID = 2;
  /**
   * Index of the elements panel with views.
   */
  int ELEMENTS_PANEL_ID = 3;
  /**
   * Index of the entities panel with views.
   */
  int ENTITIES_PANEL_ID = 4;
  /**
   * Index of the reviews panel with views.
   */
  int REVIEWS_PANEL_ID = 5;

  /**
   * Load content from the given URL.
   * 
   * @param contentURL   The URL that identifies the loaded content.
   * @param inputStream The reader with the content to be loaded.
   * @throws AuthorComponentException If the content cannot be loaded successfully.
   */
  void showLocation(URL contentURL, Reader inputStream) throws AuthorComponentException;

  /**
   * Add a new listener for the editor component.
   * 
   * @param authorComponentListener   The listener to add.
   */
  void addAuthorComponentListener(AuthorComponentListener authorComponentListener);

  /**
   * Remove a listener previously added.
   * 
   * @param authorComponentListener   The listener to remove.
   */
  void removeAuthorComponentListener(AuthorComponentListener authorComponentListener);

  /**
   * Get additional edit helper component.
   *
   * @param panelId                       One of the panel IDs.
   *
   * @return The additional edit helper component associated with the panel or {@code null}.
   */
  JComponent getAdditionalEditHelper(int panelId);
}
