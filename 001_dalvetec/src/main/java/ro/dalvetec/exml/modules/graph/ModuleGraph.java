package ro.dalvetec.exml.modules.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Modules graph that store the dependences between the external resources and the types of the
 * external resources.
 * 
 */
public class ModuleGraph {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ModuleGraph.class.getName());
  
  /**
   * List of modules by the type.
   */
  private HashMap<ModuleType, Map<String, ModuleNode>> modulesByType = new LinkedHashMap<ModuleType, Map<String,ModuleNode>>();

  /**
   * Get modules map for the given type.
   * 
   * @param type         The module type.
   * @param putInMap     <code>true</code> to create an entry if it does not exists in the map.
   * 
   * @return The module map.
   */
  private Map<String,ModuleNode> getModulesOfType(ModuleType type, boolean putInMap) {
    // A map created here is empty and, unless putInMap is set, is not stored, so read-only lookups
    // never add empty type entries.
    Map<String, ModuleNode> modulesByURLs = modulesByType.get(type);
    if (modulesByURLs == null) {
      modulesByURLs = new LinkedHashMap<String, ModuleNode>();
      if (putInMap) {
        modulesByType.put(type, modulesByURLs);
      }
    }
    
    return modulesByURLs;
  }

  /**
   * Add a module to the graph.
   *
   * @param type       The module type.
   * @param moduleNode The module node.
   */
  public void addModule(ModuleType type, ModuleNode moduleNode) {
    // A node with the same system ID under the same type replaces the earlier one; the same ID
    // under another type is kept in both maps.
    getModulesOfType(type, true).put(moduleNode.getSystemId(), moduleNode);
  }
  
  /**
   * Link an added module with the other modules of the graph: used after modules are added.
   * 
   * @param moduleInfo The module info.
   */
  public void linkModule(ModuleNode moduleInfo) {
    // A null index makes linking scan every module in the graph for incoming connections.
    linkModuleWith(moduleInfo, null);
  }
    
  /**
   * Link an added module with the other modules of the graph: used after modules are added.
   * 
   * @param addedModuleInfo The added module info.
   * @param outConnectionsIndex The index of each outgoing connection with its source modules. 
   */
  private void linkModuleWith(ModuleNode addedModuleInfo, Map<String, List<ModuleNode>> outConnectionsIndex) {

    // Search for the modules targeted by the out connections of the new added module info as object from the graph.
    Connection2[] outConnections = addedModuleInfo.getDirectives();
    // Directives must not be null here; a node built with the no-argument constructor throws.
    for (Connection2 outConnection : outConnections) {
      ModuleNode moduleInfo = getModule(outConnection.getSystemId());
      if (moduleInfo != null) {
        // Links are only made between modules of different types; same-type links are left to the
        // finder of that type.
        if (moduleInfo.getModuleType() != addedModuleInfo.getModuleType()) {
          // Different type -> create dependency.
          if (logger.isDebugEnabled()) {
            logger.debug("&&&&&&&&The new added module has an outgoing connection to one of the existing modules");
            logger.debug("Added moduleInfo "+ URLUtil.filterPasswords(addedModuleInfo.getSystemId()));
            logger.debug("outConnection "+ outConnection.getClass() + " -- " + URLUtil.filterPasswords(outConnection.getSystemId()));
            logger.debug("existing module "+ URLUtil.filterPasswords(moduleInfo.getSystemId()));
          }
          // The dependence is a clone of the connection, made for the added module.
          Connection2 connectionClone = outConnection.cloneForModule(addedModuleInfo);
          if (logger.isDebugEnabled()) {
            logger.debug("Connection clone " + connectionClone.getClass() + " -- " + URLUtil.filterPasswords(connectionClone.getSystemId()));
          }
          moduleInfo.addDependence(connectionClone);
        }
      }
    }
    
    // With an index only the modules whose directives target this system ID are scanned; without
    // one, all modules are.
    List<ModuleNode> newlyAddedModules = outConnectionsIndex == null ? getAllModules() : 
      outConnectionsIndex.get(addedModuleInfo.getSystemId());
    if (newlyAddedModules != null) {
      // If the added module is referred by other modules, record those connections as its dependences
      ModuleNode moduleInfo;
      for (int i=0; i<newlyAddedModules.size(); i++) {
        moduleInfo = newlyAddedModules.get(i);
        Connection2[] targetModuleCons = moduleInfo.getDirectives();
        for (Connection2 targetModuleCon : targetModuleCons) {
          // The type check matches the outgoing case above, so each cross-type edge is recorded
          // from both ends.
          if (moduleInfo.getModuleType() != addedModuleInfo.getModuleType() 
              && Equaler.verifyEquals(targetModuleCon.getSystemId(), addedModuleInfo.getSystemId())) {
            if (logger.isDebugEnabled()) {
              logger.debug("&&&&&&&There is a connection to the added module.");
              logger.debug("Add moduleInfo "+ URLUtil.filterPasswords(addedModuleInfo.getSystemId()));
              logger.debug("outConnection "+ targetModuleCon.getClass() + " -- " + URLUtil.filterPasswords(targetModuleCon.getSystemId()));
            }
            // The dependence is a clone of the connection, made for the referring module.
            Connection2 connectionClone = targetModuleCon.cloneForModule(moduleInfo);
            if (logger.isDebugEnabled()) {
              logger.debug("Connection clone " + connectionClone.getClass() + " -- " + URLUtil.filterPasswords(connectionClone.getSystemId()));
            }
            // Dependences are a set, so relinking the same pair again does not add a second equal
            // connection.
            addedModuleInfo.addDependence(connectionClone);
          }
        }
      }
    }
  }
  
  /**
   * Relink all modules of the given type.
   * 
   * @param changedModuleType The type of the modules to link.
   */
  public void relinkModules(ModuleType changedModuleType) {
    // The index is built once for all modules of the type instead of rescanning the whole graph
    // per module.
    List<ModuleNode> moduleNodes = getModules(changedModuleType);
    Map<String, List<ModuleNode>> outConnectionsIndex = indexOutgoingConnections();
    for (ModuleNode moduleNode : moduleNodes) {
      linkModuleWith(moduleNode, outConnectionsIndex);
    }
  }

  /**
   * Index each modules that have outgoing directive keyed by the targeted external resource:
   *
   * Map: external System ID => List< {source module node} >.
   * 
   * @return The index.
   */
  private Map<String, List<ModuleNode>> indexOutgoingConnections() {
    List<ModuleNode> allModules = getAllModules();
    Map<String, List<ModuleNode>> outConnectionsIndex = new LinkedHashMap<>();
    
    for (int i = 0; i < allModules.size(); i++) {
      ModuleNode moduleNode = allModules.get(i);
      Connection2[] outConnections = moduleNode.getDirectives();
      for (Connection2 outConnection : outConnections) {
        List<ModuleNode> moduleNodesForTarget = outConnectionsIndex
            .computeIfAbsent(outConnection.getSystemId(), s -> new ArrayList<ModuleNode>());
        // A module with several directives to the same target is listed once for it.
        if (!moduleNodesForTarget.contains(moduleNode)) {
          moduleNodesForTarget.add(moduleNode);
        }
      }
    }
    return outConnectionsIndex;
  }

  /**
   * Remove the module node from the graph.
   * 
   * @param systemId The system ID of the module node.
   */
  public void removeModule(String systemId) {
    Iterator<Entry<ModuleType, Map<String, ModuleNode>>> iterator = modulesByType.entrySet().iterator();
    while (iterator.hasNext()) {
      Entry<ModuleType, Map<String, ModuleNode>> nextEntry = iterator.next();
      // Only the first type map that holds the system ID loses it; copies stored under later types
      // stay.
      if (nextEntry.getValue().remove(systemId) != null) {
        // Removed from that module type.
        break;
      }
    }
  }

  /**
   * Search a module node from the given system ID.
   * 
   * @param systemId The system ID of the module/external resource.
   * 
   * @return The module node or <code>null</code> if not found.
   */
  public ModuleNode getModule(String systemId) {
    ModuleNode moduleNode = null;
    if (systemId != null) {
      Iterator<Entry<ModuleType, Map<String, ModuleNode>>> iterator = modulesByType.entrySet().iterator();
      // Types are searched in insertion order and the first match wins; the loop body is empty
      // because the assignment in the condition does the work.
      while (iterator.hasNext() && (
          (moduleNode = iterator.next().getValue().get(systemId)) 
          == null )) {
      }
    }
    return moduleNode;
  }

  /**
   * Get a list of all module nodes from the graph for the given module type.
   * 
   * @param type The module type.
   * 
   * @return The list of module nodes.
   */
  public List<ModuleNode> getModules(ModuleType type) {
    Map<String, ModuleNode> modulesMap = getModulesOfType(type, false);
    // The list is a copy; changing it does not change the graph.
    return new ArrayList<ModuleNode>(modulesMap.values());
  }

  /**
   * Get the module types that have at least one module.
   * 
   * @return the module types that have at least one module.
   */
  public Set<ModuleType> getModuleTypes(){
    // A type added and then emptied by removeModule is still listed, since its inner map stays in
    // place.
    return new LinkedHashSet<ModuleType>(modulesByType.keySet());
  }

  /**
   * Clear all module nodes from the modules graph.
   */
  public void clear() {
    modulesByType.clear();
  }
  
  /**
   * Returns true if this map contains no key-value mappings.
   * 
   * @return true if this map contains no key-value mappings.
   */
  public boolean isEmpty(){
    // True only when no type entry exists; a type whose map is empty still makes this false.
    return this.modulesByType.isEmpty();
  }
  
  /**
   * Get a list with all the modules from the graph.
   * 
   * @return The list with all the modules.
   */
  public List<ModuleNode> getAllModules() {
    List<ModuleNode> allModules = new ArrayList<ModuleNode>();
    for (Entry<ModuleType,Map<String,ModuleNode>> entry : modulesByType.entrySet()) {
      allModules.addAll(entry.getValue().values());
    }
    return allModules;
  }
  
  /**
   * Get a shallow copy of the graph.
   * The inner maps and the module nodes are shared between the original graph and the clone.  
   * 
   * @return A copy of the graph.
   */
  public ModuleGraph clone() {
    ModuleGraph graphCopy = new ModuleGraph();
    // Only the outer map is copied; adding modules to an existing type through either graph is
    // seen by both.
    graphCopy.modulesByType = (HashMap<ModuleType, Map<String, ModuleNode>>)modulesByType.clone();
    
    return graphCopy;
  }

  
  /**
   * Add all the module nodes from the given graph to the current graph. 
   * 
   * @param newGraph The list of module nodes to be added.
   */
  public void addAll(ModuleGraph newGraph) {
    // A type present in both graphs keeps this graph's modules of that type and gains the other's.
    for (Entry<ModuleType, Map<String, ModuleNode>> entry : newGraph.modulesByType.entrySet()) {
      getModulesOfType(entry.getKey(), true).putAll(entry.getValue());
    }
  }
  
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Modules map: ").append(modulesByType.toString());
    return builder.toString();
  }

}
