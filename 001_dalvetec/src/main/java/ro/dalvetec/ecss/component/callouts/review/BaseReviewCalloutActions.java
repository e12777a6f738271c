package ro.dalvetec.ecss.component.callouts.review;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.component.ui.editor.review.ChangeReviewUtil;
import ro.dalvetec.ecss.extensions.api.callouts.CalloutActionsProvider;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightActionsProvider;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.HighlightUtil;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.action.NamedAction;
import ro.dalvetec.xml.XmlURLUtil;

/**
 * Base review callout actions. Acts as the default implementation of {@link AuthorPersistentHighlightActionsProvider}. <br/>
 * <br/>
 * When you extend this, implement the abstract methods responsible with creating the
 * go to callout, comment and primary actions and applying the icons.
 */
public abstract class BaseReviewCalloutActions implements AuthorPersistentHighlightActionsProvider {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(BaseReviewCalloutActions.class.getName());
	
	/**
	 * Messages.
	 */
	protected static final Translator messages = I18nSupport.getTranslator();
	/**
	 * The viewport.
	 */
	protected final IAuthorViewport viewport;
	/**
	 * Constructor.
	 * 
	 * @param viewport AuthorViewport.
	 */
	public BaseReviewCalloutActions(IAuthorViewport viewport) {
		this.viewport = viewport;
	}
	
	/**
	 * Builds the context actions for a highlight. A null entry in the list marks a separator. The
	 * result can be null, for example when a custom highlight has no provider and the highlight is
	 * editable.
	 */
	@Override
	public final List<AbstractAction> getActions(AuthorPersistentHighlight highlight) {
	  List<AbstractAction> actions = null;
		// Highlights that are not a Range are always treated as enabled; only ranges are checked
		// against the controller.
		boolean isEnabled = !(highlight instanceof Range) || HighlightUtil.isEditable(viewport.getController(), highlight);
  	switch(highlight.getType()) {
	    case COMMENT :
	      actions = new ArrayList<AbstractAction>();
	      if (highlight instanceof CommentHighlight) {
  	      // A read-only comment still gets the comment action but not go-to-callout.
  	      boolean isReadOnlyComment = ((Range) highlight).isReadOnly();
  	      // Check the type of the node at the start offset of the callout.
  	      boolean isTableCallout = false;
  	      int offset = ((Range)highlight).getStartOffset();
  	      try {
  	        int nodeType = viewport.getAuthorAccess().getDocumentController().getNodeAtOffset(offset).getType();
  	        // Node types 3 and 4 count as table callouts, and those never get a go-to-callout
  	        // action. When the offset is bad, the flag stays false.
  	        isTableCallout = nodeType == 3 || nodeType == 4;
  	      } catch (BadLocationException e1) {
  	        // Do nothing
  	      }
  	      
  	      if (isEnabled) {
    	      boolean jumpToSource = !isReadOnlyComment;
    	      if (jumpToSource && !isTableCallout) {
    	        actions.add(createGoToCalloutAction((Range) highlight));
              // Add separator
              actions.add(null);
    	      }

    	      actions.add(createCommentAction((Range) highlight));
            // Add separator
            actions.add(null);
  	      }

  	      // The primary action is added even when editing is disabled, so a non-editable comment
  	      // still has its default action.
  	      AbstractAction commentPrimaryAction = createPrimaryAction((CommentHighlight) highlight);
          if (commentPrimaryAction != null) {
            actions.add(commentPrimaryAction);
          }

          // Removal is the last entry, after the primary action.
          if (isEnabled) {
            actions.add(createRemoveCommentAction((CommentHighlight) highlight));
          }
	      }
	      break;
	    case CHANGE_INSERT :
	    case CHANGE_DELETE :
	    case CHANGE_ATTRIBUTE_INSERTED :
	    case CHANGE_ATTRIBUTE_DELETED :
	    case CHANGE_ATTRIBUTE_MODIFIED :
	      if (highlight instanceof Range) {
  	      boolean isReadOnlyChange = ((Range) highlight).isReadOnly();
  	      
  	      // Check the type of the node at the start offset of the callout.
  	      boolean isTableCallout = false;
  	      int offset = ((Range)highlight).getStartOffset();
  	      try {
  	        int nodeType = viewport.getAuthorAccess().getDocumentController().getNodeAtOffset(offset).getType();
  	        isTableCallout = nodeType == 3 || nodeType == 4;
  	      } catch (BadLocationException e1) {
  	        // Do nothing
  	      }

  	      actions = new ArrayList<AbstractAction>();
  	      if (isEnabled) {
    	      // Only insert and delete changes get go-to and comment actions. Attribute changes
    	      // start directly with accept and reject.
    	      if (highlight.getType() == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_DELETE
    	          || highlight.getType() == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_INSERT) {
    	        boolean jumpToChange = !isReadOnlyChange;

    	        if (jumpToChange && !isTableCallout) {
    	          actions.add(createGoToCalloutAction((Range) highlight));
    	          // Add separator
    	          actions.add(null);
    	        }
    	        
    	        actions.add(createCommentAction((Range) highlight));
              // Add separator
              actions.add(null);
    	      }
    
    	      // Accept and reject are added only when the change is editable.
    	      actions.add(createAcceptAction((Range) highlight));
    	      actions.add(createRejectAction((Range) highlight));
  	      }

  	      AbstractAction changePrimaryAction = createPrimaryAction((Range) highlight);
  	      if (changePrimaryAction != null) {
  	        actions.add(changePrimaryAction);
  	      }
	      }
  	    break;
	    case CUSTOM_HIGHLIGHT : {
        // Custom type highlight
        // Highlight custom actions provider
        AuthorPersistentHighlightActionsProvider highlightActionsProvider = 
            viewport.getAuthorHighlightsProvider().getActionsProvider();
        if (isEnabled && highlightActionsProvider != null) {
          // Custom highlights take the whole list from the highlight provider. That list is used
          // as returned and may later get an entry inserted at index 0.
          actions = highlightActionsProvider.getActions(highlight);
        }
        break;
	    }
	  }
	  
	  // The highlight cannot be edited here, offer to edit its reference
  	if (!isEnabled) {
      // Actions can still be null here (a custom highlight without a provider), so a list is
      // created to hold the edit-reference entry.
      if (actions == null) {
        actions = new ArrayList<>(1);
      }
      // This cast assumes a disabled highlight is a Range, which holds because non-Range
      // highlights are always enabled.
      actions.add(0, new EditReferenceAction((Range) highlight));
    }

    // Now add actions from the custom callout providers.
    List calloutActionsProviders = viewport.getCalloutActionsProviders();
    if (calloutActionsProviders != null) {
      // Have custom providers...
      for (int i = 0; i < calloutActionsProviders.size(); i++) {
        // Let the provider adjust the actions
        CalloutActionsProvider provider = (CalloutActionsProvider) calloutActionsProviders.get(i);
        // Each provider receives the previous provider's result and may replace it, so provider
        // order decides the final list.
        actions = provider.getActions(viewport.getAuthorAccess(), highlight, actions);
      }
    }
	  return actions;
	}
	
	@Override
	public final AbstractAction getDefaultAction(AuthorPersistentHighlight highlight) {
		AbstractAction defaultAction = null;
		// isEnabled only gates the custom-highlight branch; comment and change defaults are
		// created regardless.
		boolean isEnabled = !(highlight instanceof Range) || HighlightUtil.isEditable(viewport.getController(), highlight);
  	switch(highlight.getType()) {
	    case COMMENT :
	      if (highlight instanceof CommentHighlight) {
          defaultAction = createPrimaryAction((CommentHighlight) highlight);
        }
	      break;
	    case CHANGE_INSERT :
	    case CHANGE_DELETE :
	    case CHANGE_ATTRIBUTE_INSERTED :
	    case CHANGE_ATTRIBUTE_DELETED :
	    case CHANGE_ATTRIBUTE_MODIFIED :
	      if (highlight instanceof Range) {
  	      defaultAction = createPrimaryAction((Range) highlight);
	      }
  	    break;
	    case CUSTOM_HIGHLIGHT : {
        // Custom type highlight
        // Highlight custom actions provider
        AuthorPersistentHighlightActionsProvider highlightActionsProvider = 
            viewport.getAuthorHighlightsProvider().getActionsProvider();
        if (isEnabled && highlightActionsProvider != null) {
          defaultAction = highlightActionsProvider.getDefaultAction(highlight);
        }
        break;
	    }
	  }
		
		return defaultAction;
	}
	
	/**
	 * Create an accept Action.
	 * 
	 * @param change The change to accept.
	 * @return The accept action.
	 */
	public AbstractAction createAcceptAction(Range change) {
		// The name is taken from the translator and the icon is left to the subclass through
		// applyIcon.
		AcceptChangeAction accept = new AcceptChangeAction(change);
		accept.setName(messages.getString("Review_accept_change"));
		applyIcon(accept, HighlightActionType.ACCEPT_CHANGE);
		return accept;
	}
	
	/**
	 * Create a reject Action.
	 * 
	 * @param change The change to reject.
	 * @return The reject action.
	 */
	public AbstractAction createRejectAction(Range change) {
		RejectChangeAction reject = new RejectChangeAction(change);
		reject.setName(messages.getString("Review_reject_change"));
		applyIcon(reject, HighlightActionType.REJECT_CHANGE);
		return reject;
	}
	
	/**
	 * @param comment the comment.
	 * @return the remove comment action.
	 */
	public AbstractAction createRemoveCommentAction(final CommentHighlight comment) {
		RemoveCommentAction removeAction = new RemoveCommentAction(comment);
		removeAction.setName(messages.getString("Review_remove_comment"));
		applyIcon(removeAction, HighlightActionType.REMOVE_COMMENT);
		return removeAction;
	}

	/**
	 * Create the action which allows to go to the callout which presents this 
	 * highlight.
	 * 
	 * @param highlight	Highlight used to identify the callout.
	 * @return the action.
	 */
  public abstract AbstractAction createGoToCalloutAction(Range highlight);

  /**
   * Create the default action of the callout.
   * 
   * @param highlight Highlight object associated with this callout.
   * @return the action.
   */
  public abstract AbstractAction createPrimaryAction(Range highlight);
	
  /**
   * Create the comment/edit comment action.
	 * 
	 * @param highlight Highlight which should be associated with this Action 
	 * @return the action.
	 */
  public abstract AbstractAction createCommentAction(Range highlight);
  
	/**
	 * Apply icon for the action depending on action type.
	 * 
	 * @param action The action to apply the icon.
	 * @param type Highlight action type.
	 */
	public abstract void applyIcon(Action action, HighlightActionType type);

	/**
	 * Actions type for highlight.
	 * Will decide what icon to be applied.
	 */
	protected enum HighlightActionType {
		ACCEPT_CHANGE,
		REJECT_CHANGE,
		COMMENT_CHANGE,
		EDIT_COMMENT,
		REMOVE_COMMENT,
		REPLY_TO_COMMENT
	}

	/**
	 * Accept change action.
	 * 
	 */
	private class AcceptChangeAction extends NamedAction {
		private final Range highlight;
		
		/**
		 * Constructor.
		 * 
		 * @param highlight The highlight with tracked changes.
		 */
		public AcceptChangeAction(Range highlight) {
			this.highlight = highlight;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		  ChangeReviewUtil.acceptOrRejectChange(viewport.getController(), highlight, true);
		}
	}

	/**
	 * Reject change action.
	 * 
	 */
	private class RejectChangeAction extends NamedAction {
		private final Range highlight;
		
		/**
		 * Constructor.
		 * 
		 * @param highlight The highlight with tracked changes.
		 */
		public RejectChangeAction(Range highlight) {
			this.highlight = highlight;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Caret auto-scrolling is switched off during the reject and restored in finally, so
			// an exception cannot leave it disabled.
			viewport.setScrollCaretToVisible(false);
			try {
				ChangeReviewUtil.acceptOrRejectChange(viewport.getController(), highlight, false);
			} finally {
				viewport.setScrollCaretToVisible(true);
			}
		}
	}

	/**
	 * Remove comment action.
	 * 
	 */
	private class RemoveCommentAction extends NamedAction {
		private final CommentHighlight comment;
		
		/**
		 * Constructor.
		 * 
		 * @param comment The comment.
		 */
		public RemoveCommentAction(CommentHighlight comment) {
			this.comment = comment;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Same caret-scroll suppression as reject, kept balanced by finally.
			viewport.setScrollCaretToVisible(false);
			try {
				viewport.getController().removeComment(comment);
			} finally {
				viewport.setScrollCaretToVisible(true);
			}
		}
	}
	
	/**
	 * Opens the reference of the highlight in an editor.
	 * 
	 */
	private class EditReferenceAction extends NamedAction {
		private final Range highlight;
		
		/**
		 * Constructor.
		 * 
		 * @param highlight The highlight.
		 */
		public EditReferenceAction(Range highlight) {
			super(messages.getString("Edit_Reference"));
			this.highlight = highlight;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The reference is resolved from the highlight's start offset. A null URL is only
			// logged and nothing is opened.
			URL refURL = XmlURLUtil
					.buildURLForReferencedContent(viewport.getController(), highlight
							.getStartOffset(), true);
			if (refURL != null) {
				ApplicationContext.getInstance().openInEditor(refURL);
			} else {
				logger.warn("Unnable to get the reference URL to open");
			}
		}
	}
}
