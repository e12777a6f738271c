package ro.dalvetec.exml.project;

import java.net.URL;
import java.util.Collection;

/**
 * Event describing a change of project resources.
 */
public class ProjectChangeEvent {
  
  /**
   * Event type codes 1 to 5. The constructors do not check the range, so any int can be stored.
   */
  public static final int CHANGED = 1;
  public static final int ADDED =  2;
  public static final int REMOVED =  3;
  /**
   * The event type is not known.
   */
  public static final int OTHER =  4;
  /**
   * Rebuild the project tree
   */
  public static final int REFRESH = 5;
  
  
  /**
   * The collection is kept as passed, not copied, so later changes by the caller show through
   * getResources.
   */
  private final Collection<URL> resources;
  private final int type;
  private final boolean recursive;
  /**
   * Create a new project change event
   * @param resources The resources that changed
   * @param type the type of change
   * @see ProjectChangeEvent#CHANGED
   * @see ProjectChangeEvent#ADDED
   * @see ProjectChangeEvent#REMOVED
   * @see ProjectChangeEvent#OTHER
   * @see ProjectChangeEvent#REFRESH
   */
  public ProjectChangeEvent(Collection<URL> resources,int type) {
    // Events built without the flag are never recursive.
    this(resources, type,false);
  }
  /**
   * Create a new project change event
   * @param resources The resources that changed
   * @param type the type of change
   * @param recursive <code>true</code> if the event is recursive, the children of the files must be looked up.
   * @see ProjectChangeEvent#CHANGED
   * @see ProjectChangeEvent#ADDED
   * @see ProjectChangeEvent#REMOVED
   * @see ProjectChangeEvent#OTHER
   * @see ProjectChangeEvent#REFRESH
   */
  public ProjectChangeEvent(Collection<URL> resources,int type,boolean recursive) {
    this.resources = resources;
    this.type = type;
    this.recursive = recursive;
  }
  
  
  public Collection<URL> getResources() {
    return this.resources;
  }
  /**
   * Event type change constant see {@link #CHANGED}, {@link #ADDED}, {@link #REMOVED} and {@link #OTHER}
   * @return the type
   * @see ProjectChangeEvent#CHANGED
   * @see ProjectChangeEvent#ADDED
   * @see ProjectChangeEvent#REMOVED
   * @see ProjectChangeEvent#OTHER
   */
  public int getType() {
    return this.type;
  }
  
  public boolean isRecursive() {
    return recursive;
  }
  
  
  @Override
  public String toString() {
    // OTHER and any unknown type leave the name empty, giving "Event: \nResources:[...]\n".
    String eventName = "";
    if(ProjectChangeEvent.ADDED == type){
      eventName = "Added";
    }else if(ProjectChangeEvent.REMOVED==type){
      eventName = "Removed";
    }else if(ProjectChangeEvent.CHANGED==type){
      eventName = "Changed";
    }else if(ProjectChangeEvent.REFRESH==type){
      eventName= "Refresh";
    }
    return "Event:"+ eventName + " " +"\n"+"Resources:"+resources +"\n";
  }
  

  
  
  

}
