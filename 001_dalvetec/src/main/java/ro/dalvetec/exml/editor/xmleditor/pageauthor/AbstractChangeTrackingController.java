/*
 * Connects the ChangeTrackingController calls to the document controller of one Author component.
 * Every call looks the controller up again through the component, so when the component has no
 * controller the queries return false or null and accept or reject calls do nothing. Each accept
 * or reject call is wrapped in a Runnable and run through ApplicationContext invokeAndWait, so the
 * caller waits until the change has been applied. The read-only queries run directly on the
 * calling thread against the highlights provider of the document in templates.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.component.ui.actions.ChangeTrackingActions;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.ChangeTrackingController;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.changetracking.TrackedChangeHighlight;
import ro.dalvetec.ecss.highlights.ChangeAttributeValue;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.exml.ApplicationContext;

/**
 * Abstract implementation for a change tracking controller.
 *
 */
public abstract class AbstractChangeTrackingController implements ChangeTrackingController {
  /**
   * The Auhtor component.
   */
  private AuthorComponent2 component;

  /**
   * Constructor.
   */
  public AbstractChangeTrackingController(AuthorComponent2 component) {
    // The component is the only state kept. The document controller is not cached, so each call
    // uses whatever controller the component has at that moment.
    this.component = component;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.ChangeTrackingController#isTrackingChanges()
   */
  @Override
  public boolean isTrackingChanges() {
    boolean trackingChanges = false;
    AuthorDocumentControllerImpl controller = component.getController();
    // Both the controller and its document in templates are checked, so the method returns false,
    // rather than failing, when either of them is missing.
    if (controller != null && controller.getDocumentInTemplates() != null) {
      trackingChanges = controller.getDocumentInTemplates().getHighlightsProvider().isTrackingChanges();
    }
    
    return trackingChanges;
  }

  /**	
   * @see ro.dalvetec.ecss.extensions.api.ChangeTrackingController#accept(int, int)
   */
  @Override
  public void accept(final int start, final int end) {
    // invokeAndWait blocks until the Runnable has run. The start and end parameters are final so
    // that the anonymous Runnable can capture them.
    ApplicationContext.getInstance().invokeAndWait(new Runnable() {
      
      @Override
      public void run() {
        AuthorDocumentControllerImpl controller = component.getController();
        if (controller != null) {
          // The last argument, true, selects accept. reject(int, int) passes false to the same
          // helper with the same offsets.
          ChangeTrackingActions.acceptOrRejectChanges(controller, start, end, true);
        }
      }
    });
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.ChangeTrackingController#acceptSelection(int, int)
   */
  @Override
  public void acceptSelection(final int start, final int end) {
    ApplicationContext.getInstance().invokeAndWait(new Runnable() {
      
      @Override
      public void run() {
        AuthorDocumentControllerImpl controller = component.getController();
        if (controller != null) {
          // The selection end is passed as end - 1, so the helper receives an inclusive last
          // offset. The final flag is true only for a one-offset selection. For example, start 10
          // and end 11 give a last offset of 10 and a flag of true.
          ChangeTrackingActions.acceptOrRejectSelection(controller, start, end - 1, true, end == start + 1);
        }
      }
    });
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.ChangeTrackingController#accept(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight)
   */
  @Override
  public void accept(final AuthorPersistentHighlight highlight) {
    ApplicationContext.getInstance().invokeAndWait(new Runnable() {
      
      @Override
      public void run() {
        AuthorDocumentControllerImpl controller = component.getController();
        if (controller != null) {
          // Only tracked-change and attribute-value-change highlights are acted on. Any other
          // highlight, including null, fails both instanceof tests and is ignored without notice.
          if ((highlight instanceof TrackedChangeHighlight)
              || (highlight instanceof ChangeAttributeValue)) {
            ChangeTrackingActions.acceptOrRejectChange(controller, (Range) highlight, true);
          }
        }        
      }
    });    
  }
  
  /**	
   * @see ro.dalvetec.ecss.extensions.api.ChangeTrackingController#reject(int, int)
   */
  @Override
  public void reject(final int start, final int end) {
    ApplicationContext.getInstance().invokeAndWait(new Runnable() {
      
      @Override
      public void run() {
        AuthorDocumentControllerImpl controller = component.getController();
        if (controller != null) {
          ChangeTrackingActions.acceptOrRejectChanges(controller, start, end, false);
        }
      }
    });
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.ChangeTrackingController#rejectSelection(int, int)
   */
  @Override
  public void rejectSelection(final int start, final int end) {
    ApplicationContext.getInstance().invokeAndWait(new Runnable() {
      
      @Override
      public void run() {
        AuthorDocumentControllerImpl controller = component.getController();
        if (controller != null) {
          // Uses the same end - 1 and single-offset mapping as acceptSelection, with false
          // selecting reject.
          ChangeTrackingActions.acceptOrRejectSelection(controller, start, end - 1, false, end == start + 1);
        }
      }
    });
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.ChangeTrackingController#reject(ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight)
   */
  @Override
  public void reject(final AuthorPersistentHighlight highlight) {
    ApplicationContext.getInstance().invokeAndWait(new Runnable() {
      
      @Override
      public void run() {
        AuthorDocumentControllerImpl controller = component.getController();
        if (controller != null) {
          if ((highlight instanceof TrackedChangeHighlight)
              || (highlight instanceof ChangeAttributeValue)) {
            // Uses the same type filter as accept(AuthorPersistentHighlight). Unsupported
            // highlights are ignored rather than rejected.
            ChangeTrackingActions.acceptOrRejectChange(controller, (Range) highlight, false);
          }
        }        
      }
    });    
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.ChangeTrackingController#getChangeHighlights(int, int)
   */
  @Override
  public AuthorPersistentHighlight[] getChangeHighlights(int startOffset, int endOffset) {
    // Stays null when the component has no controller, so callers must handle a null array and not
    // only an empty one.
    AuthorPersistentHighlight[] result = null;

    AuthorDocumentControllerImpl documentController = component.getController();
    if (documentController != null) {
      result = documentController.getDocumentInTemplates().getHighlightsProvider()
          .getChangeHighlights(startOffset, endOffset);
    }

    return result;
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.ChangeTrackingController#getChangeHighlights()
   */
  @Override
  public AuthorPersistentHighlight[] getChangeHighlights() {
    AuthorPersistentHighlight[] result = null;
    AuthorDocumentControllerImpl documentController =
        component.getController();
    if (documentController != null) {
      // Unlike the offset-bounded overload, this covers every change highlight in the document. It
      // is also null when there is no controller.
      result = documentController.getDocumentInTemplates().getHighlightsProvider()
          .getChangeHighlights();
    }

    return result;
  }
  
  /**
   * @see ro.dalvetec.ecss.extensions.api.ChangeTrackingController#getAttributeChangeHighlights()
   */
  @Override
  public AuthorPersistentHighlight[] getAttributeChangeHighlights() {
    AuthorPersistentHighlight[] result = null;
    AuthorDocumentControllerImpl documentController = component.getController();
    if (documentController != null) {
      // Only attribute-change highlights come from this query. It returns null under the same
      // no-controller condition as the other queries.
      result = documentController.getDocumentInTemplates().getHighlightsProvider()
          .getAttributeChangeHighlights();
    }
    return result;
  }
}
