package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.ecss.component.ui.actions.ContextSensitiveAction;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ecss.images.ImageOpenSupport;
import ro.dalvetec.ecss.layout.ViewPosition;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorPageContext;
import ro.dalvetec.ui.application.action.NamedAction;

/**
 * This class is used to open the image associated with an image node(img tag ...)
 *
 */
public class OpenImageAction extends NamedAction implements ContextSensitiveAction{
	/**
	 * Parent page author.
	 */
	private AuthorPageContext pageAuthor;
	/**
	 * Owner of this action.
	 */
	private ViewPosition owner;
	/**
	 * Flag passed to the image opening support.
	 */
	private boolean tableCell;

	/**
	 * Constructor
	 * @param pageAuthor The owner(page context)
	 * @param owner The owner ViewPosition(element).
	 * @param tableCell Flag passed to the image opening support.
	 */
	public OpenImageAction(AuthorPageContext pageAuthor, ViewPosition owner, boolean tableCell) {
		super(translator.getString("Open_image"), null, "Open_image");
		this.pageAuthor = pageAuthor;
		this.owner = owner;
		this.tableCell = tableCell;
	}

  /**
   * Always true, whatever setEnabled last recorded.
   */
  @Override
  public boolean isEnabled() {
    return true;
  }
  
	/* (non-Javadoc)
	 * @see ro.dalvetec.ecss.component.ui.actions.ContextSensitiveAction#updateEnabled(ro.dalvetec.ecss.dom.ContainerNode, ro.dalvetec.ecss.dom.ContentRange)
	 */
	@Override
	public void updateEnabled(ContainerNode parent, ContentRange range) {
    // Always enabled.
    setEnabled(true);
	}
	/* (non-Javadoc)
	 * @see ro.dalvetec.ui.application.action.BaseAction#performAction(java.awt.event.ActionEvent)
	 */
	@Override
	protected void performAction(ActionEvent e) {
		// Uses the viewport directly; the null guards are only in isImageOpenable.
		ImageOpenSupport.openImage(pageAuthor.getViewport(), owner, tableCell, translator);
	}
	
	/**
	 * If an image can be open for the current action owner.
	 * @return <code>true</code> if an image can be open for the current "owner".
	 */
	public boolean isImageOpenable(){
	  // Returns false without asking ImageOpenSupport when there is no page context, viewport or
	  // root box.
	  boolean imageOpenable = false;
	  if(pageAuthor != null && pageAuthor.getViewport() != null && pageAuthor.getViewport().getRootBox() != null){
	    imageOpenable = ImageOpenSupport.canOpenImage(pageAuthor.getViewport(), owner, tableCell);
	  }
	  
	  return imageOpenable;
	}

}
