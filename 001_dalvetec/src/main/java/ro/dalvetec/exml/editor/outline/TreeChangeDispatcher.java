package ro.dalvetec.exml.editor.outline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Track the changes on the outline tree model.
 * Any change is passed as an event to registered listeners.
 * 
 * Multiple change events are NOT merged in a single event, 
 * they are individually forwarded to listeners.
 * Note that this class delays the dispatching of the events with a default time.
 * 
 */
public class TreeChangeDispatcher implements OutlineEventListener2 {

  /**
   * Logger.
   */
  static Logger logger = LoggerFactory.getLogger(TreeChangeDispatcher.class.getName());
  
  /**
   * Debug enabled.
   */
  private static final boolean debugEnabled = logger.isDebugEnabled();
 
  /**
   * List of OutlineEventListener
   */
  private List listeners = new Vector(2);

  /**
   * Default dispatch delay in milliseconds.
   */
  public static int defaultDelay = 400;  
 
  /**
   * The scheduler which delays the dispatching.
   */
  protected DocumentSettings scheduler;
  
  /**
   * The events which are currently pending.
   */
  List pendingEvents = new TreeEventQueue();


  /**
   * The token to select.
   */
  ITokenItem selectedToken;
    
  /**
   * Enabled mode.
   */
  private boolean enabled = true;

  /**
   * The sourceDocument;
   */
  private SyntaxDocumentBase sourceDocument;
  
  /**
   * Create a TreeChangeDispatcher which dispatches the outline events
   * when the scheduler fires.
   * @param sch the scheduler used for deferring the outline model notifications
   * @param iel a specific OutlineEventListener to track the outline model changes 
   * @see #addListener(OutlineEventListener2)
   */
  public TreeChangeDispatcher(DocumentSettings sch, OutlineEventListener2 iel){
    // The first listener is given here. Every timer firing runs dispatchPending.
    listeners.add(iel);
    this.scheduler = sch;
    this.scheduler.setAction(new TimerAction());
  }
  
  /**
   * Register a new OutlineEventListener
   * @param oel a new OutlineEventListener
   */
  public void addListener(OutlineEventListener2 oel){
    listeners.add(oel); 
  }

  private void stopScheduler() {  
    if(scheduler != null)
    {
      scheduler.stop();
    }
  }
  
  private void startScheduler() {  
    scheduler.start();
  }

  
  @Override
  public void nodesChanged(Object[] pathToChangedNode) {
    if(debugEnabled) {
      logger.debug("Nodes changed : " + Arrays.asList(pathToChangedNode));
    }
    // Stopping before queueing and restarting after means each event postpones dispatch by the
    // full delay. A burst is sent once, one delay after the last event.
    stopScheduler();
    synchronized(this) {
      // 2 - nodes changed
      pendingEvents.add(new TreeEventQueue.TreeEvent(pathToChangedNode, 2));  
      // A model change drops any pending selection, since the token may no longer be valid.
      selectedToken = null;
      sourceDocument = null;
    }
    startScheduler();    
  }

  @Override
  public void structureChanged(Object[] pathToChangedNode) {
    if(debugEnabled) {
      logger.debug("Node structure changed : " + Arrays.asList(pathToChangedNode));
    }
    stopScheduler();
    synchronized(this) {
      // 1 - structure changed
      pendingEvents.add(new TreeEventQueue.TreeEvent(pathToChangedNode, 1));	
      selectedToken = null;
      sourceDocument = null;
    }
    startScheduler();
  }

  @Override
  public void tokenSelected(ITokenItem selectedToken) {
    if(debugEnabled) {
      logger.debug("Select token : " + selectedToken);
    }
    stopScheduler();
    // Only the latest selection survives until dispatch.
    this.selectedToken = selectedToken;
    startScheduler();
  }
  

  /**
   * Dispatch the pending change events and the pending token selection
   * to all of the registered listeners.
   */
  private void dispatchPending() {
    if(enabled) {
      synchronized(this) {
        Iterator it = pendingEvents.iterator();
        while (it.hasNext()) {
          TreeEventQueue.TreeEvent event = (TreeEventQueue.TreeEvent) it.next();
          // Do not dispatch if the event path is not valid anymore.
          if(event.hasValidPath()) {
            if (event.type == 2) {
              Iterator lit = listeners.iterator();
              while (lit.hasNext()) {
                OutlineEventListener2 lst = (OutlineEventListener2) lit.next();
                lst.nodesChanged(event.path);
              }
            } else if (event.type == 1) {
              Iterator lit = listeners.iterator();
              while (lit.hasNext()) {
                OutlineEventListener2 lst = (OutlineEventListener2) lit.next();
                lst.structureChanged(event.path);
              }
            } else if (event.type == 3) {
              Iterator lit = listeners.iterator();
              while (lit.hasNext()) {
                OutlineEventListener2 lst = (OutlineEventListener2) lit.next();
                lst.nodeReplaced(event.path);
              }
            }              
          }
          // Every event is removed once handled, so the queue is empty after a dispatch.
          it.remove();
        }
        // The selection is sent after all queued tree events.
        if(selectedToken != null) {
          // if the token is from a deleted outline model, it is no longer valid
          if((sourceDocument == null || 
              sourceDocument.getLiveTreeModel() == null || 
              sourceDocument.getLiveTreeModel().getRootToken() == null || 
              sourceDocument.getLiveTreeModel().getRootToken() == selectedToken || 
              selectedToken.getParent() != null)) {
            Iterator lit = listeners.iterator();
            while (lit.hasNext()) {
              OutlineEventListener2 lst = (OutlineEventListener2) lit.next();           
              lst.tokenSelected(selectedToken);
            }
          } // else skip
          // Cleared whether or not it was sent.
          selectedToken = null;
          sourceDocument = null;
        }
      }
    }
  }

  /**
   * Timer action.
   *
   */
  class TimerAction implements ActionListener { 
    @Override
    public void actionPerformed(ActionEvent e) {
      dispatchPending();
    }
  }

    /**
     * Select the token at a given selection.
     * 
     * @param document The document.
     * @param markOffset Selection mark offset.
     * @param dotOffset Selection dot offset.
     */
    public void selectTokenAtOffset(SyntaxDocumentBase document, int markOffset, int dotOffset)
    {
      try
      {      
        if (document != null && document.getLiveTreeModel() != null) {
          int offset = dotOffset;
          LiveTreeModel model = document.getLiveTreeModel();
          
          // For a JSON selection with mark < dot ending right after ',', the offset moves back
          // one. For mark 10 and dot 15 with ',' at 14, the token at 14 is selected. When dot <
          // mark, the character before the mark is read but the offset stays at dot.
          if (markOffset != dotOffset && TokenMarkerFactory.isJSONTokenMarker(model.getTokenMarker())) {
            String s = document.getText(Math.max(dotOffset, markOffset) - 1, 1);
          
            // No selection in ',' characters.
            if (",".equals(s)) {
              if (markOffset < dotOffset) {
                offset = dotOffset - 1;
              } 
            }
          } 
          
          // keep the document to verify if the outline model of the
          // document has the selected token as a child 
          sourceDocument = document;
          
          ITokenItem topElement = model.findTokenAt(
              document.getLineOfOffset(offset), 
              document.getColumnOfOffset(offset), 
              true, true);
          if (topElement != null) {
            tokenSelected(topElement);
          } else {
            // The root token is used when no token lies at the offset.
            tokenSelected(document.getLiveTreeModel().getRootToken());
          }
        }
      } catch(BadLocationException e){
        // Failures are logged at debug level only, and no selection is made.
        if(debugEnabled) {
          logger.debug("Cannot compute the token to be selected : " + e, e);
        }
      } catch (IndexOutOfBoundsException e) {
        if(debugEnabled) {
          logger.debug("Cannot compute the token to be selected : " + e, e);
        }
      }
    }
    
    /**
     * After cancel no selection will be made.
     */
    public void cancelPending() {
      // Queued events and the pending token are kept. They go out on the next start or on
      // setEnabled(true).
      stopScheduler();
    }
    
    /**
     * Set the enabled flag.
     * 
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
      // While disabled, dispatches do nothing and events accumulate. Enabling flushes them at once
      // on the caller's thread.
      this.enabled = enabled;
      if(enabled) {
        dispatchPending();
      }
    }

    /**
     * A node was replaced in the model.
     * @param pathToChangedNode The path to the node.
     */
    @Override
    public void nodeReplaced(Object[] pathToChangedNode) {
      // Null paths are ignored and do not restart the timer.
      if (pathToChangedNode == null) {
        // Ignore invalid nodes
        return;
      }
      stopScheduler();
      synchronized(this) {
        // 3 - node replaced
        pendingEvents.add(new TreeEventQueue.TreeEvent(pathToChangedNode, 3));
      }
      // No token selection - avoid conflict
      selectedToken = null;
      sourceDocument = null;
      startScheduler();
    }
}
