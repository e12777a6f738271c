package ro.dalvetec.ecss.dita.mapeditor;

import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.dita.mapeditor.actions.MapEditorController;

/**
 * Base interface for objects which contribute with actions to the map tree editor.
 */
public interface MapEditorComponents {
  /**
   * Get the map editor controller for this editor.
   * 
   * @return The map editor controller for this editor.
   */
  MapEditorController getMapActions();
  
  /**
   * Get the content completion manager associated with this component.
   * @return The content completion manager associated with this component.
   */
  XmlContentCompletionHandler getContentCompletionManager();
}
