package ro.dalvetec.exml.modules.dita.project;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.ModuleFactory;
import ro.dalvetec.exml.modules.graph.ModuleFinder;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.io.ProgressListener;

public class ProjectModule extends ModuleFinder {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(ProjectModule.class.getName());
  
  /**
   * Create a new ProjectModule, initially enabled.
   */
  public ProjectModule() {
    this(true);
  }

  
  /**
   * Create a new ProjectModule.
   * 
   * @param enabled  true if the module should be enabled, false otherwise.
   */
  public ProjectModule(boolean enabled) {
    super(ModuleType.DITA_OT_PROJECT_MODULE, enabled);
  }

  @Override
  protected void registerDependence(ModuleNode node, Connection2 reference,
      ModuleNode targetNode, boolean found) {
    // Only resolved targets get a reverse link; an unresolved reference adds nothing on the target
    // side.
    if (found && targetNode != null) {
      // Create a copy
      Connection2 modNode = new ProjectReference(node.getSystemId(), reference.getType(), reference.getTargetType());
      modNode.setLocations(reference.getLocations());
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Dependence " + URLUtil.filterPasswords(targetNode.getSystemId()) + " to " + modNode);
      }
      targetNode.addConnection(modNode);
    }
  }


  @Override
  protected void processReferrer(ModuleNode node, ModuleNode mn) {
  }
  
  /**
   * Checks whether the contexts of the project changed and, if so,
   * copies the new contexts into the old value.
   * 
   * @param oldValue    The old value of the module, at first node.
   * @param newValue    The new value of the module, at first node.
   * @param progressListener Process listener.
   * @return <code>true</code> if the contexts changed.
   * @throws ro.dalvetec.basic.execution.StoppedByUserException
   */
  @Override
  protected boolean checkChanged(ModuleNode oldValue,
      ModuleNode newValue, ProgressListener progressListener) throws StoppedByUserException {
    boolean hasChanged = false;
    // Any other pair of node types is reported as unchanged.
    if(oldValue instanceof ProjectDocument && newValue instanceof ProjectDocument) {
      ProjectDocument pdNewVal = (ProjectDocument)newValue;
      ProjectDocument pdOldVal = (ProjectDocument)oldValue;
      MasterFileTopic[] oldContexts = pdOldVal.getContexts();
      MasterFileTopic[] newContexts = pdNewVal.getContexts();
      // Compared element by element, so MasterFileTopic equality decides. The old node is updated
      // in place so holders of it see the new contexts.
      if(!Equaler.verifyArrayEquals(oldContexts, newContexts)) {
        hasChanged = true;
        pdOldVal.setContexts(newContexts);
      }
    }
    return hasChanged;
  }

  @Override
  protected ModuleNode createEmptyNode(String path) {
    // Placeholder for an unparsed path: empty arrays rather than null, for both contexts and
    // connections.
    return new ProjectDocument(
            new MasterFileTopic[0], 
            new Connection2[0], path, ApplicationContext.getInstance().getTimeStamp(path));
  }

  @Override
  protected ModuleFactory createFactory() {
    return new ProjectParser();
  }
  
}
