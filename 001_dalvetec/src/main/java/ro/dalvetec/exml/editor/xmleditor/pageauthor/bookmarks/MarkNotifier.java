package ro.dalvetec.exml.editor.xmleditor.pageauthor.bookmarks;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.AttributeChangeEvent;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DocumentChangeListener;
import ro.dalvetec.ecss.dom.ElementNode2;
import ro.dalvetec.ecss.dom.NodeStyleHolder;
import ro.dalvetec.ui.listeners.RangeChangeListener;
import ro.dalvetec.ui.listeners.RangeChangeNotifier;

/**
 * Listener for the bookmarks. It sends events when a document change is identified over the total or partial
 * content of the document.
 */
public class MarkNotifier implements RangeChangeNotifier {
  /**
   * Controller, used to register and unregister listeners.
   */
  private final AuthorComponent4 controller;

  /**
   * The listeners of the document change in the area of this listener.
   */
  private List listeners = new ArrayList();

  /**
   * Used as a listener for the current document.
   */
  private MarkModelListener modelListener = new MarkModelListener();

  /**
   * Constructor.
   * 
   * @param controller Controller, used to register and unregister listeners.
   */
  public MarkNotifier(AuthorComponent4 controller) {
    this.controller = controller;
  }

  /**
   * Add a listener.
   * 
   * @param listener The listener to be added.
   */
  @Override
  public void addListener(RangeChangeListener listener) {
    // The document listener is registered once, when the first range listener arrives, and not
    // again for later ones.
    if (listeners.isEmpty()) {
      // First add, add the model listener to the controller.
      controller.getController().addDocumentListener(modelListener);
    }
    // Duplicates are not filtered; the same listener added twice is notified twice.
    listeners.add(listener);
  }

  /**
   * Remove the listener.
   * 
   * @param listener Listener to remove.
   */
  @Override
  public void removeListener(RangeChangeListener listener) {
    listeners.remove(listener);
    // Unregisters from the document once the last range listener is gone. List.remove drops one
    // occurrence per call.
    if (listeners.isEmpty()) {
      controller.getController().removeDocumentListener(modelListener);
    }
  }
  
  

  /**
   * Model listener to notify the gutter of document changes.
   */
  private class MarkModelListener implements DocumentChangeListener {

    /**
     * Flushes, container, attribute and style refresh events send no notification to the range
     * listeners.
     */
    @Override
    public void changesFlushed() {
      // No op
      
    }

    @Override
    public void documentChanged(AuthorDocumentImpl oldDocument, AuthorDocumentImpl newDocument) {
      // A null old document (the first load) sends nothing.
      if (oldDocument != null) {
        // Entire document
        for (RangeChangeListener listener : (List<RangeChangeListener>)listeners) {
          // Reports the whole old document as changed, from offset 0 over its full length.
          listener.rangeChanged(0, oldDocument.getLength());
        }
      }
    }

    @Override
    public void elementStructureChanged(ElementNode2 elementInfo) {
      // Structural and node style changes carry no range, so listeners only get a general content
      // change.
      for (RangeChangeListener listener : (List<RangeChangeListener>)listeners) {
        listener.contentChanged();
      }
    }

    @Override
    public void containerChanged(ContainerNode parent) {
      //no op
    }

    @Override
    public void beforeAttributeChange(AttributeChangeEvent attributeEvent) {
    }

    @Override
    public void attributeChanged(AttributeChangeEvent attributeEvent) {
      //No op
    }

    @Override
    public void nodeStyleChanged(NodeStyleHolder nodeStyle) {
      for (RangeChangeListener listener : (List<RangeChangeListener>)listeners) {
        listener.contentChanged();
      }
    }

    @Override
    public void elementContentChanged(ElementNode2 elementInfo) {
      for (RangeChangeListener listener : (List<RangeChangeListener>)listeners) {
        // Only the changed element's offset and length are reported.
        listener.rangeChanged(elementInfo.getOffset(), elementInfo.getLength());
      }
    }

    @Override
    public void stylesRefreshed(boolean styleSheetChanged) {
      // NO-OP
    }

    @Override
    public void styleTreeChanged(CssStyleTree oldTree, CssStyleTree newTree) {
      // NO-OP
    }

    
  }
}
