package ro.dalvetec.exml.modules.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.modules.graph.ant.AntModuleFinder;
import ro.dalvetec.exml.modules.graph.dita.DitaModuleFinder;
import ro.dalvetec.exml.modules.graph.dita.ot.DitaOtProjectFinder;
import ro.dalvetec.exml.modules.graph.dita.referenced.DitaReferencedResourceFinder;
import ro.dalvetec.exml.modules.graph.rng.RngModuleFinder;
import ro.dalvetec.exml.modules.graph.schematron.SchematronModuleFinder;
import ro.dalvetec.exml.modules.graph.wsdl.WsdlModuleFinder;
import ro.dalvetec.exml.modules.graph.xml.XmlModuleFinder;
import ro.dalvetec.exml.modules.graph.xsd.XsdModuleFinder;
import ro.dalvetec.exml.modules.graph.xsl.XslModuleFinder;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressListener;

/**
 * Build a module graph by delegating the parsing of each module type to a module finder.
 * 
 */
public class DefaultGraphBuilder implements GraphBuilder{

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DefaultGraphBuilder.class.getName());
  /**
   * The graph that is built.
   */
  private final ModuleGraph moduleGraph = new ModuleGraph();
  
  /**
   * The list of the URLs that the anchor graph is constructed from.
   */
  protected List<String> resources = new ArrayList<String>();

  /**
   * Manage the graph creation for the given type of modules -
   */
  private final Map<ModuleType, ModuleFinder> builders = new HashMap<ModuleType, ModuleFinder>();

  /**
   * <code>true</code> to parse the dependencies of the module finders.
   */
  private boolean parseDependencies;

  /**
   * <code>true</code> to follow the links to other types of finders.
   */
  private final boolean followLinks;

  /**
   * The resolver passed to the module finders.
   */
  private Resolver2 resolver;
  
  /**
   * The list of module types to accept in the graph.
   * If it is NULL or empty all are accepted.
   */
  private ModuleType[] moduleTypes;
  
  /**
   * Constructs a {@link DefaultGraphBuilder} that parses the dependencies.
   */
  public DefaultGraphBuilder() {
    this(true);
  }

  /**
   * Constructs a {@link DefaultGraphBuilder}.
   * 
   * @param parseDependencies <code>true</code> to parse the dependencies of the module finder.
   */
  public DefaultGraphBuilder(boolean parseDependencies) {
    this(parseDependencies, true, (ModuleType[]) null);
  }

  /**
   * Constructs a {@link DefaultGraphBuilder}.
   * 
   * @param parseDependencies <code>true</code> to parse the dependencies of the module finder.
   * @param followLinks       <code>true</code> to follow the links to other types of finders.
   * @param moduleTypes       The types in the graph. Null means all.
   */
  public DefaultGraphBuilder(boolean parseDependencies, boolean followLinks, ModuleType... moduleTypes) {
    this.parseDependencies = parseDependencies;
    this.followLinks = followLinks;
    this.moduleTypes = moduleTypes;
  }

  @Override
  public boolean updateResource(
      String resourceSystemId, ProgressListener moduleProgress, Set<String> toUpdateResources)
      throws StoppedByUserException {
    boolean updated = false;
    if (resourceSystemId != null) {
      // The normalized ID is used only for the accept check; the finder and the graph lookup use
      // the ID as given.
      String normalizedSystemId = MimeTypeUtil.normalizeSystemId(resourceSystemId);
      if (normalizedSystemId != null && acceptsResource(normalizedSystemId)) {
        ModuleType moduleType = ModuleType.fromSystemId(resourceSystemId);
        if (moduleType != null) {
          // NVDL resources are skipped because no finder exists for them.
          if (moduleType != ModuleType.NVDL_MODULE) {
            ModuleFinder moduleFinder = getBuilder(moduleType);
            HashSet<String> unparsedResources = new HashSet<String>();
            updated = moduleFinder.updateResource(
                resourceSystemId, moduleProgress, unparsedResources);
            ModuleNode moduleNode = moduleGraph.getModule(resourceSystemId);
            if (moduleNode != null) {
              // If the resource has not parsed dependencies try to add to the list of unparsed resources.
              Set<String> allUnparsedResources = new HashSet<String>();
              // Cross-type directives whose targets are not yet in the graph need a full build
              // from them before linking can find them.
              for (Connection2 connection : moduleNode.getDirectives()) {
                if (moduleType != connection.getModuleType() 
                    && moduleGraph.getModule(connection.getSystemId()) == null) {
                  allUnparsedResources.add(connection.getSystemId());
                }
              }
              allUnparsedResources.addAll(unparsedResources);
              
              if (!allUnparsedResources.isEmpty()) {
                // Unparsed resources exists. Process starting from them.
                buildGraphFrom(allUnparsedResources, moduleProgress, true, true, false);
              } else {
                // Link the module to the graph.
                moduleGraph.linkModule(moduleNode);
              }
            }
          }
        }
      }
    }
    return updated;
  }

  
  @Override
  public final ModuleGraph buildGraph(List<String> resources, ProgressListener progressListener, 
      boolean relinkModules, boolean addIncomingDependencies) throws StoppedByUserException {
    return buildGraphWithOptions(resources, progressListener, relinkModules, addIncomingDependencies, false);
  }
  
  @Override
  public final ModuleGraph buildGraphWithOptions(List<String> resources, ProgressListener progressListener, 
      boolean relinkModules, boolean addIncomingDependencies, boolean resetCatalog) throws StoppedByUserException {
    // The list is cleared and refilled rather than replaced, since the finders share it through
    // setResources.
    this.resources.clear();
    if (resources != null) {
      this.resources.addAll(resources);
    }
    
    // Create the graph from scratch. Current created graph is discarded.
    moduleGraph.clear();

    if (logger.isDebugEnabled()) {
      logger.debug("Create graph starting from ");
      this.resources.forEach(res -> logger.debug(URLUtil.filterPasswords(String.valueOf(res))));
      logger.debug("======================================");
    }
    // Passes this.resources, so the graph is built from a copy of the caller's list.
    buildGraphFrom(this.resources, progressListener, relinkModules, addIncomingDependencies, resetCatalog);
    return moduleGraph;
  }
  
  @Override
  public void setResolver(Resolver2 prefetchResolver) {
    this.resolver = prefetchResolver;
  }
  
  /**
   * Build the graph from the given resources.
   * 
   * @param resources            The resources for which to build the graph.
   * @param progressListener     The monitor.
   * @param relinkModules        <code>true</code> to relink the modules of each parsed type in the graph.
   * @param addIncomingDependencies <code>true</code> to add the incoming dependences to the resources.
   * @param resetCatalog         Passed to the module finders.
   * 
   * @throws StoppedByUserException
   */
  private void buildGraphFrom(Collection<String> resources, ProgressListener progressListener, 
      boolean relinkModules, boolean addIncomingDependencies, boolean resetCatalog) throws StoppedByUserException{
    // Map modules by type: use the systemId to select the module type.
    Map<ModuleType, List<String>> resourcesToParse = ModuleTypeUtil.groupByModuleType(new ArrayList<>(resources));

    if (logger.isDebugEnabled()) {
      logger.debug("Initial resources to parse: " + resourcesToParse);
    }
    // Process modules group by type: but types can be added to the list
    while (!resourcesToParse.isEmpty()) {
      checkCancelled(progressListener);
      ModuleType type = resourcesToParse.keySet().iterator().next();
      // The entry is removed before parsing, so a type queued again later is processed in a new
      // pass.
      List<String> uriList = resourcesToParse.remove(type);
      // Resources whose type could not be worked out are grouped under null and dropped.
      if(type == null) {
        continue;
      }
      
      if (logger.isDebugEnabled()) {
        logger.debug("Parse resources with type "+ type);
        logger.debug("Resources to parse ");
        if (uriList != null) {
          uriList.forEach(res -> logger.debug(URLUtil.filterPasswords(res)));
        } else {
          logger.debug("No resources to parse..");
        }
      }

      if(type != ModuleType.NVDL_MODULE){
        // NVDL schemas support is not implemented.
        checkCancelled(progressListener);
        ModuleFinder moduleBuilder = getBuilder(type);
        if(logger.isDebugEnabled()){
          logger.debug("Construct graph with " + moduleBuilder);
        }
        checkCancelled(progressListener);
        // A copy is passed so the finder cannot change the worklist.
        ModuleGraph builtGraph = moduleBuilder.buildGraphWithOptions(new ArrayList<>(uriList), progressListener, relinkModules, addIncomingDependencies,
            resetCatalog);
        if (logger.isDebugEnabled()) {
          logger.debug("^^^Graph builder " + moduleBuilder.getClass());
        }
        moduleBuilder.setResources(this.resources);
        List<ModuleNode> modules = builtGraph.getModules(type);
        
        Map<ModuleType, List<String>> newModulesByType = new HashMap<>();
        Iterator<ModuleNode> iterator = modules.iterator();
        while (iterator.hasNext()) {
          ModuleNode xsdModuleInfo = iterator.next();
          
          // Search within the connections and add unparsed resources (or known types).
          Connection2[] directives = xsdModuleInfo.getDirectives();
          // Directives of this module's own type were already followed by the same finder.
          for (Connection2 directive : directives) {
            if (directive.getModuleType() == type) {
              // Resources of this type are handled by the same finder.
              continue;
            }
            String systemId = directive.getSystemId();
            // Only targets not yet in the shared graph are queued; a target queued twice in one
            // pass is kept twice.
            if (systemId != null && moduleGraph.getModule(systemId) == null) {
              List<String> list = newModulesByType.get(directive.getModuleType());
              if (list != null) {
                list.add(systemId);
              } else {
                List<String> l = new ArrayList<String>();
                l.add(systemId);
                newModulesByType.put(directive.getModuleType(), l);
              }
            }
          }
        }
        
        if (relinkModules) {
          // Relinking happens after the finder has added its modules, so cross-type edges to
          // modules already present are recorded.
          moduleGraph.relinkModules(type);
        }
        if (logger.isDebugEnabled()) {
          logger.debug("Unparsed modules: "+ newModulesByType);
        }
        // Process connections ...
        Set<Entry<ModuleType, List<String>>> entrySet = newModulesByType.entrySet();
        for (Entry<ModuleType, List<String>> nextEntry : entrySet) {
          // Adds the unparsed URLs to the corresponding list
          List<String> list = resourcesToParse.get(nextEntry.getKey());
          if (list != null) {
            list.addAll(nextEntry.getValue());
          } else {
            // The new list goes straight into the worklist; later passes may append to it.
            resourcesToParse.put(nextEntry.getKey(), nextEntry.getValue());
          }
        }
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("NVDL modules are not supported.");
        }
      }
      
    }
  }
  
  /**
   * Check if this builder accepts a system id.
   * 
   * @param systemId The system ID to be checked.
   * 
   * @return <code>true</code> if if this builder can build the graph starting from this system ID.
   */
  private boolean acceptsResource(String systemId) {
    boolean accept = true;
    // A null or empty type filter accepts every system ID.
    if (moduleTypes != null && moduleTypes.length != 0) {
      accept = false;
      for (ModuleType moduleType : moduleTypes) {
        if (moduleType.accepts(systemId)) {
          accept = true;
          break;
        }
      }
    }
    
    return accept;
  }
  
  /**
   * Check if the builder can handle the given module type.
   * 
   * @param moduleType The type of the modules to be checked.
   * 
   * @return <code>true</code> if the builder can handle the modules of this type
   */
  private boolean acceptsType(ModuleType moduleType) {
    boolean accept = false;
    
    // A null or empty type filter accepts every type, including null.
    if (moduleTypes == null || moduleTypes.length == 0) {
      // Accepts all types
      accept = true;
    } else {
      for (ModuleType mType : moduleTypes) {
        if (mType == moduleType) {
          accept = true;
          break;
        }
      }
    }
    
    return accept;
  }

  private static void checkCancelled(ProgressListener progressListener) throws StoppedByUserException{
    if(progressListener != null){
      // The event is only used as a carrier for the cancel flag set by the listener.
      ProgressEvent pe = new ProgressEvent(1);
      progressListener.change(pe);
      if(pe.getCanceled()){
        throw new StoppedByUserException();
      }
    }
  }

  @Override
  public void addResources(
          Collection<String> resourcesList,
          ProgressListener progressListener, boolean relinkModules, boolean addIncomingDependencies
          ) throws StoppedByUserException {
    // Resources already known are filtered out, so adding the same resource twice parses it once.
    if(resources == null){
      resources = new ArrayList<String>();
    }
    ArrayList<String> newResources = new ArrayList<String>(resourcesList);
    newResources.removeAll(resources);
    if(!newResources.isEmpty()){
      resources.addAll(newResources);
      // Group resources to add on module types.
      Map<ModuleType, List<String>> resourcesToParse = ModuleTypeUtil.groupByModuleType(newResources);
      
      if (logger.isDebugEnabled()) {
        logger.debug("Added resources to parse: " + resourcesToParse);
      }
      
      while (!resourcesToParse.isEmpty()) {
        checkCancelled(progressListener);
        ModuleType moduleType = resourcesToParse.keySet().iterator().next();
        List<String> systemIds = resourcesToParse.remove(moduleType);
        
        // Unlike buildGraphFrom, this path applies the type filter.
        if (!acceptsType(moduleType)) {
          // The module type is not handled by the builder.
          continue;
        }
        
        if (logger.isDebugEnabled()) {
          logger.debug("Add resources with type "+ moduleType);
          logger.debug("Resources to parse ");
          if (systemIds != null) {
            systemIds.forEach(res -> logger.debug(URLUtil.filterPasswords(res)));
          } else {
            logger.debug("No resources to parse ");
          }
        }
        
        if (moduleType != null) {
          if (moduleType != ModuleType.NVDL_MODULE) {
            // NVDL schemas support is not implemented.
            checkCancelled(progressListener);
            ModuleFinder moduleBuilder = getBuilder(moduleType);
            if (logger.isDebugEnabled()) {
              logger.debug("Contruct graph with "+ moduleBuilder);
            }
            checkCancelled(progressListener);
            moduleBuilder.addResources(new ArrayList<>(systemIds), progressListener, relinkModules, addIncomingDependencies);
            // Reads the finder's graph, which getBuilder has set to the shared graph.
            List<ModuleNode> modules = moduleBuilder.getGraph().getModules(moduleType);
            
            Map<ModuleType, List<String>> newModulesByType = new HashMap<>();
            Iterator<ModuleNode> iterator = modules.iterator();
            while (iterator.hasNext()) {
              ModuleNode xsdModuleInfo = iterator.next();
              
              // Search within the connections and add unparsed resources or resources of different types.
              Connection2[] directives = xsdModuleInfo.getDirectives();
              for (Connection2 directive : directives) {
                if (directive.getModuleType() == moduleType) {
                  // Resources of this type are handled by the same finder.
                  continue;
                }
                String systemId = directive.getSystemId();
                if (systemId != null && moduleGraph.getModule(systemId) == null) {
                  List<String> list = newModulesByType.get(directive.getModuleType());
                  if (list != null) {
                    list.add(systemId);
                  } else {
                    List<String> l = new ArrayList<String>();
                    l.add(systemId);
                    newModulesByType.put(directive.getModuleType(), l);
                  }
                }
              }
            }

            if (relinkModules) {
              moduleGraph.relinkModules(moduleType);
            }
            if (logger.isDebugEnabled()) {
              logger.debug("Unparsed resources: "+ newModulesByType);
            }
            // Process connections ...
            Set<Entry<ModuleType, List<String>>> entrySet = newModulesByType.entrySet();
            for (Entry<ModuleType, List<String>> nextEntry : entrySet) {
              // Adds the unparsed URLs to the corresponding list
              List<String> list = resourcesToParse.get(nextEntry.getKey());
              if (list != null) {
                list.addAll(nextEntry.getValue());
              } else {
                resourcesToParse.put(nextEntry.getKey(), nextEntry.getValue());
              }
            }
          } else {
            if(logger.isDebugEnabled()) {
              logger.debug("NVDL modules are not supported.");
            }
          }
        } else {
          logger.warn("There is no modude type for "+ moduleType);
        }
      }

      // Update builders with the new added resources.
      for (ModuleFinder moduleBuilder : builders.values()) {
        moduleBuilder.setResources(resources);
      }
    }
  }


  @Override
  public void removeResources(List<String> systemIds, ProgressListener listener) throws StoppedByUserException {
    Map<ModuleType, List<String>> resourcesToRemove = ModuleTypeUtil.groupByModuleType(systemIds);
    
    if (logger.isDebugEnabled()) {
      logger.debug("Resources to remove: " + resourcesToRemove);
    }
    
    Set<Entry<ModuleType, List<String>>> entries = resourcesToRemove.entrySet();
    for (Entry<ModuleType, List<String>> entry : entries) {
      checkCancelled(listener);
      ModuleType moduleType = entry.getKey();
      // This local list shadows the field.
      List<String> resources = entry.getValue();
      if (!acceptsType(moduleType)) {
        // Not accepted type.
        continue;
      }
      if (logger.isDebugEnabled()) {
        logger.debug("Remove resources with module type " + moduleType);
        if (resources != null) {
          logger.debug("Resources to remove ");
          resources.forEach(r -> logger.debug(URLUtil.filterPasswords(r)));
        } else {
          logger.debug("No resources to remove.");
        }
      }
      // A null type passes acceptsType when there is no filter, so it is checked here before
      // getBuilder, which rejects null.
      if (moduleType != null && moduleType != ModuleType.NVDL_MODULE) {
        ModuleFinder moduleBuilder = getBuilder(moduleType);
        moduleBuilder.removeResources(
            new ArrayList<>(resources), listener);
      }
    }
  }
  
  @Override
  public ModuleGraph getGraph() {
    return moduleGraph;
  }
  
  /**
   * Get a module builder to parse external resources.
   * 
   * @param moduleType Module type to parse.
   * 
   * @return The builder
   */
  private ModuleFinder getBuilder(ModuleType moduleType){
    if(moduleType == null){
      throw new IllegalArgumentException("Module type null!");
    }
    
    ModuleFinder moduleBuilder = builders.get(moduleType);
    if (moduleBuilder == null) {
      switch (moduleType) {
        case XSD_MODULE:
          // Every finder is subclassed the same way: postProcess does nothing and removals are
          // mirrored into this builder's resource list before the finder's own handling.
          moduleBuilder = new XsdModuleFinder(parseDependencies, followLinks) {
            @Override
            protected void postProcess() {
            }
            
            @Override
            protected void onResourcesRemoved(List<String> systemIds) {
              DefaultGraphBuilder.this.resources.removeAll(systemIds);
              super.onResourcesRemoved(systemIds);
            }
          };
          break;
        case WSDL_MODULE:
          moduleBuilder = new WsdlModuleFinder(parseDependencies, followLinks) {
            @Override
            protected void postProcess() {
            }
            
            @Override
            protected void onResourcesRemoved(List<String> systemIds) {
              DefaultGraphBuilder.this.resources.removeAll(systemIds);
              
              super.onResourcesRemoved(systemIds);
            }
          };
          break;
        case RNG_MODULE:
          moduleBuilder = new RngModuleFinder(parseDependencies){
            @Override
            protected void postProcess() {
            }
            
            @Override
            protected void onResourcesRemoved(List<String> systemIds) {
              DefaultGraphBuilder.this.resources.removeAll(systemIds);
              
              super.onResourcesRemoved(systemIds);
            }
          };
          break;
        case XSL_MODULE:
          moduleBuilder = new XslModuleFinder(parseDependencies){
            @Override
            protected void postProcess() {
            }
            
            @Override
            protected void onResourcesRemoved(List<String> systemIds) {
              DefaultGraphBuilder.this.resources.removeAll(systemIds);
              
              super.onResourcesRemoved(systemIds);
            }
          };
          break;
        case SCHEMATRON_MODULE:
          moduleBuilder = new SchematronModuleFinder(parseDependencies){
            @Override
            protected void postProcess() {
            }
            
            @Override
            protected void onResourcesRemoved(List<String> systemIds) {
              DefaultGraphBuilder.this.resources.removeAll(systemIds);
              
              super.onResourcesRemoved(systemIds);
            }
          };
          break;
        case ANT_MODULE :
          moduleBuilder = new AntModuleFinder(parseDependencies) {
            @Override
            protected void postProcess() {
            }
            
            @Override
            protected void onResourcesRemoved(List<String> systemIds) {
              DefaultGraphBuilder.this.resources.removeAll(systemIds);
              
              super.onResourcesRemoved(systemIds);
            }
          };
          break;
        case DITA_MODULE:
          moduleBuilder = new DitaModuleFinder(parseDependencies) {
            @Override
            protected void postProcess() {
            }
            
            @Override
            protected void onResourcesRemoved(List<String> systemIds) {
              DefaultGraphBuilder.this.resources.removeAll(systemIds);
              
              super.onResourcesRemoved(systemIds);
            }
          };
          break;
        case DITA_REFERENCED_RESOURCE_MODULE:
          moduleBuilder = new DitaReferencedResourceFinder(parseDependencies) {
            @Override
            protected void postProcess() {
            }
            
            @Override
            protected void onResourcesRemoved(List<String> systemIds) {
              DefaultGraphBuilder.this.resources.removeAll(systemIds);
              
              super.onResourcesRemoved(systemIds);
            }
          };
          break;
        case DITA_OT_PROJECT_MODULE:
          moduleBuilder = new DitaOtProjectFinder(parseDependencies){
            @Override
            protected void postProcess() {
            }
            
            @Override
            protected void onResourcesRemoved(List<String> systemIds) {
              DefaultGraphBuilder.this.resources.removeAll(systemIds);
              
              super.onResourcesRemoved(systemIds);
            }
          };
          break;
        case XML_MODULE:
          moduleBuilder = new XmlModuleFinder(parseDependencies) {
            @Override
            protected void postProcess() {
            }
            
            @Override
            protected void onResourcesRemoved(List<String> systemIds) {
              DefaultGraphBuilder.this.resources.removeAll(systemIds);
              
              super.onResourcesRemoved(systemIds);
            }
          };
          break;
        default:
          throw new IllegalArgumentException("Unidentified finder type!");
        }
      
      // Finders are cached per type, so one finder keeps its state across builds.
      builders.put(moduleType, moduleBuilder);
    }
    
    // Pass the graph and the resolver to the builder.
    moduleBuilder.setGraph(moduleGraph);
    moduleBuilder.setResolver(resolver);
    
    return moduleBuilder;
  }


}
