/*
 * Keeps one shared dialog for inserting a content reference. The dialog is created on first
 * request with the topic-ref wizard embedded and mode 3, and its OK button uses the translated
 * "Ok" text. showInsertReference passes its arguments to the inherited showReferenceDialog with
 * true as the second argument.
 */
package ro.dalvetec.ecss.dita.reference;

import java.net.URL;

import ro.dalvetec.ecss.dita.topic.ref.TopicRefTask;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;

/**
 * The dialog to insert a new content reference.
 */
 public final class InsertReferenceDialog extends AbstractReferenceDialog {
  
   /**
    * The shared instance.
    */
   private static InsertReferenceDialog instance;
   
   /**
    * The instance of this class.
    * 
    * @return The instance.
    */
   public static InsertReferenceDialog getSharedInstance() {
     // The first call creates the dialog and later calls return that same object, so any state
     // left on it carries over to the next use.
     if (instance == null) {
       instance = new InsertReferenceDialog();
     }
     return instance;
   }
 
   /**
    * Constructor.
    */
   private InsertReferenceDialog() {
	  this(true, 3);
   }
   
   /**
    * Constructor.
    */
   private InsertReferenceDialog(boolean embedTopicRefWizard, int mode) {
     super(embedTopicRefWizard, mode);
     setOkButtonText(messages.getString("Ok"));
   }
   
 public void showInsertReference(
      ReferenceTarget target, 
      ConrefAttributes refAttributes, 
      boolean relativeToCurrent,
      URL initialBaseUrl,
      boolean showNavigateToTopic,
      TopicRefTask task
      ) throws AuthorOperationException{
	showReferenceDialog(target, true, relativeToCurrent, refAttributes, initialBaseUrl, showNavigateToTopic, task);
 }

	@Override
	public String getHelpPageID() {
		// This ID selects the help page shown for this dialog.
		return "insert-dita-content-reference";
	}
 }
