package ro.dalvetec.componentscollector;

import java.net.URL;
import java.util.List;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.masterfiles.MasterFilesService;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Components collector interface.
 * <p>
 * Used by the components collector to expose the components provided by it.
 * </p>
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.NOT_SPECIFIED, 
    methods = SkipLevel.PUBLIC)
public interface IEditorWorkingSetCollector<TResourceComponents extends ResourceComponents, TComponent extends AbstractComponent> {

  /**
   * Returns all the components of the indicated type taken from the working set collected by the components 
   * collector.
   * 
   * @param componentType The type of components to be returned.
   * @param mode The collecting mode. One of the ComponentsGroupConstants enum values.
   * 
   * @return the collected components of the indicated type.
   * 
   * @see ComponentsGroupConstants
   */
  List<TComponent> getComponents(short componentType, ComponentsGroupConstants mode);
  
  /**
   * Returns all the components from the global scope of the working set collected by the components 
   * collector.
   * 
   * @param mode The collecting mode. One of the ComponentsGroupConstants enum values.
   * 
   * @return the collected components from global scope.
   * 
   * @see ComponentsGroupConstants
   */
  List<TComponent> getAllGlobalComponents(ComponentsGroupConstants mode);
  
  /**
   * Returns all the namespaces from the working set collected by the components collector.
   * 
   * @return a ProxyNamespaceMapping object wrapping the document namespaces.  
   */
  ProxyNamespaceMapping getAllNamespaces();
  
  /**
   * Returns the component with the specified type, namespace and name, collected by the components collector.
   * 
   * @param type The type of the desired component.
   * @param namespace The namespace for the desired component.
   * @param name The name of the desired component.
   * @param mode The collecting mode. One of the ComponentsGroupConstants enum values.
   * 
   * @return the desired component or null if it can't be found.
   * 
   * @see ComponentsGroupConstants
   */
  TComponent getComponent(short type, String namespace, String name, ComponentsGroupConstants mode);

  /**
   * Collect the components from the editor working set.
   * 
   * @param masterFilesProvider The master files service.
   * @param editorURL The editor's URL.
   * @param factory the collector factory.
   */
  void collectComponents(MasterFilesService masterFilesProvider, URL editorURL, ComponentCollectorFactory factory);
  
  /**
   * Get the warning's information if the edited file is not referred from a master file.
   * 
   * @return The warning message information.
   */
  DocumentPositionedInfo getFileNotReferredWarning();

  /**
   * @return The URL of the edited resource.
   */
  URL getEditedFileURL();

  /**
   * Removes an {@link Refreshable} listener.
   * 
   * @param l The listener to be removed.
   */
  void removeCollectorListener(Refreshable l);

  /**
   * Adds an {@link Refreshable} listener.
   * 
   * @param l The listener to be added.
   */
  void addCollectorListener(Refreshable l);
  
  /**
   * Get the information from the component collectors associated with the given resource.
   * 
   * @param url The URL of an edited resource or a master resource.
   * 
   * @return External URLs information associated with the resource wrapped in the specific
   * components collector.
   */
  TResourceComponents getResourceComponentsForURL(URL url);
  
  /**
   * Get the collected resources for the current components collector.
   * 
   * @return The resource collectors for the current resources.
   */
  List<TResourceComponents> getAllResourceComponents();
  
  /**
   * Cancels the components collecting if any is in progress.
   */
  void cancelCollecting();
  
}
