package ro.dalvetec.exml.modules.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.document.DPIData;

/**
 * Describe a node from the module graph.
 * 
 */
public abstract class ModuleNode implements DPIData {

  /**
   * System ID of this node.
   */
  private String systemId;

  /**
   * Directives to external resources.
   */
  private Connection2[] directives;

  /**
   * External resources that depend on this resource.
   */
  protected Set<Connection2> dependences;

  /**
   * The timestamp of the resource.
   */
  private transient long timestamp = 0;
  
  /**
   * Constructor.
   */
  public ModuleNode(){}
  
  
  /**
   * Constructor
   * 
   * @param directives The directives of the module.
   * @param systemId   The system id of the module.
   * @param timestamp  The timestamp of the resource from the node.
   */
  public ModuleNode(Connection2[] directives, String systemId, long timestamp) {
    this.directives = directives;
    this.systemId = systemId;
    this.timestamp = timestamp;
  }
  
  /**
   * Get the directives.
   * 
   * @return The directives.
   */
  public Connection2[] getDirectives(){
    return directives;
  }
  
  /**
   * Get the system ID of the node.
   * 
   * @return The system ID.
   */
  public String getSystemId() {
    return systemId;
  }
  
  /**
   * Add a dependence to this module
   * 
   * @param dependence The dependence provided by a {@link Connection2}
   */
  public void addDependence(Connection2 dependence) {
    // The set is created lazily, so getDependences returns null until the first dependence is
    // added; callers must handle null.
    if (dependences == null) {
      dependences = new LinkedHashSet<Connection2>();
    }
    // A LinkedHashSet keeps insertion order and drops a connection equal to one already present.
    dependences.add(dependence);
  }

  /**
   * Records a connection from another module to this one.
   *
   * @param connection The connection, pointing back to the referring module.
   */
  public void addConnection(Connection2 connection) {
    addDependence(connection);
  }

  /**
   * Get the set of {@link Connection2}s to the module.
   * 
   * @return The connections.
   */
  public Set<Connection2> getDependences() {
    return this.dependences;
  }

  /**
   * Get the type of the node.
   * 
   * @return The type.
   */
  public abstract ModuleType getModuleType();
  
  /**
   * Remove the first dependence of this module that matches the given system ID and type.
   * 
   * @param systemId The system ID of the module linked to this resource.
   * @param moduleType the type of the module.
   */
  public void removeDependence(String systemId, int moduleType) {
    // With no dependences there is nothing to remove.
    if (dependences == null) {
      return;
    }
    Iterator<Connection2> iterator = dependences.iterator();
    while (iterator.hasNext()) {
      Connection2 next = iterator.next();
      // The type is compared first; a null systemId argument throws here only when a connection of
      // that type exists.
      if (moduleType == next.type 
            && systemId.equals(next.getSystemId())) {
        // Removing through the set while iterating is safe only because the loop breaks right
        // after, so the iterator is never advanced again.
        dependences.remove(next);
        break;
      }
    }
  }

  @Override
  public boolean equals(Object obj) {
    // Identity rests on the system ID alone: two nodes of different subclasses with the same
    // system ID are equal.
    boolean equals = false;
    if(obj instanceof ModuleNode){
      ModuleNode other = (ModuleNode) obj;
      equals = Equaler.verifyEquals(systemId, other.systemId);
    }
    return equals;
  }

  @Override
  public int hashCode() {
    // Kept consistent with equals: only the system ID contributes, and a null system ID hashes to
    // 1.
    int hashCode = 1;
    
    if(systemId != null) {
      hashCode += systemId.hashCode();
    }

    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("SystemID: ").append(systemId);
    // Directives are shown as a list, or empty text when there are none.
    builder.append("\nDirectives: ").append(directives != null ? Arrays.asList(directives) : "");
    builder.append("\nDependences: ").append(dependences);
    return builder.toString();
  }

  /**
   * Remove the given connections from the list of directives.
   * 
   * @param connectionsToRemove The connections to be removed.
   */
  public void removeDirectives(Collection<Connection2> connectionsToRemove) {
    // A null directives array is left null, so removing from a node with no directives does
    // nothing.
    if (directives != null) {
      List<Connection2> directivesList = new ArrayList<Connection2>();
      directivesList.addAll(Arrays.asList(directives));
      // removeAll drops every directive equal to any given connection, including duplicates.
      directivesList.removeAll(connectionsToRemove);
      // The array is replaced, not edited in place; arrays returned earlier by getDirectives keep
      // the old content.
      directives = directivesList.toArray(new Connection2[directivesList.size()]);
    }
  }
  
  /**
   * Remove all the connections to a given systemId.
   * 
   * @param systemId The system id.
   */
  public void removeDirectivesWithSystemId(String systemId) {
    if (directives != null) {
      List<Connection2> directivesList = new ArrayList<Connection2>();
      for (int i = 0; i < directives.length; i++) {
        // A null systemId matches only directives whose system ID is also null, going by
        // verifyEquals.
        if (Equaler.verifyEquals(systemId, directives[i].getSystemId())) {
          // Out connection to the removed system id
          continue;
        } 
        directivesList.add(directives[i]);
      }
      directives = directivesList.toArray(new Connection2[directivesList.size()]);
    }
  }

  /**
   * Add the given connections to the list of directives.
   * 
   * @param connectionsToAdd The connections to be added.
   */
  public void addDirectives(Collection<Connection2> connectionsToAdd) {
    // Appends after existing directives without checking for duplicates; a null collection throws.
    List<Connection2> directivesList = null;
    if (directives == null) {
      directivesList = new ArrayList<Connection2>(connectionsToAdd);
    } else {
      directivesList = new ArrayList<Connection2>();
      directivesList.addAll(Arrays.asList(directives));
      directivesList.addAll(connectionsToAdd);
    }
    directives = directivesList.toArray(new Connection2[directivesList.size()]);
  }

  public long getTimestamp() {
    return timestamp;
  }
  
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

}
