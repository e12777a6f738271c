package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.Component;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.ui.review.AuthorReviewPanel;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.xmleditor.OutlineFilterAware;

/**
 * Editor page backed by an Author viewport. It gives collaborators the viewport, filter provider,
 * review panel and CSS chooser.
 */
public interface AuthorPageContext extends EditorPage {
	/**
	 * Get viewport.
	 */
	public AuthorComponent4 getViewport();

	/**
	 * Associated filter provider.
	 */
	public OutlineFilterAware getFilterProvider();

	/**
	 * Set an additional author review panel.
	 * @param authorReviewPanel
	 * 	The author review panel.
	 */
	public void setAdditionalAuthorReviewPanel(AuthorReviewPanel authorReviewPanel);

	/**
	 * Get the author review panel.
	 */
	public AuthorReviewPanel getAuthorReviewPanel();

	/**
	 * @return the CSS chooser component.
	 */
	public Component getCSSChooser();
}
