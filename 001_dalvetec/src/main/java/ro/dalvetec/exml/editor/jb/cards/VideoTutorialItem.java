/*
 * Event card for a video tutorial. The constructor passes the video's local image URL, name and
 * link to buildCard, and the card's HTML shows the wrapped title in bold with the description
 * below it.
 */
package ro.dalvetec.exml.editor.jb.cards;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Icon;

import ro.dalvetec.document.IndentUtils;
import ro.dalvetec.document.TextUtil;
import ro.dalvetec.exml.DefaultBrowserSettings;
import ro.dalvetec.exml.editor.notifications.content.VideoTutorial;
import ro.dalvetec.ui.Icons;

public class VideoTutorialItem extends EventCard {

	private final VideoTutorial video;

	public VideoTutorialItem(VideoTutorial video, DefaultBrowserSettings browserSettings) {
		// Assigned before buildCard so buildHtml can read it if buildCard calls it.
		this.video = video;
		buildCard(video.getLocalVideoImageURL(), video.getVideoName(), video.getVideoURL(), browserSettings);
	}

	@Override
	public Insets getCardInsets() {
		return new Insets(3, 5, 3, 5);
	}

	@Override
	public Icon createIcon() {
		return Icons.getIcon("/images/bbs_failed_video.png");
	}

	@Override
	public int addDetails(GridBagConstraints constr) {
		return 0;
	}

	@Override
	public String buildHtml() {
		String desc = video.getVideoDescription();
		if (desc != null) {
			// Whitespace is collapsed before wrapping, so descriptions wrap at 80 columns and
			// titles at 60; a null description stays null and is left out.
			desc = IndentUtils.wrapText(
					TextUtil.normalizeAndCollapseWhitespace(desc), 80, null, true);
		}
		String title = IndentUtils.wrapText(
				TextUtil.normalizeAndCollapseWhitespace(video.getVideoName()), 60, null, true);
		return buildHtml(title, desc);
	}

	private static String buildHtml(String title, String description) {
		// Line breaks produced by wrapping become <br> tags in the HTML.
		title = title.replace("\n", "<br>");
		if (description != null) {
			description = description.replace("\n", "<br>");
		}
		
		StringBuilder html = new StringBuilder();
		html.append("<html><body>");
		html.append("<b>" + title + "</b>");
		if (description != null) {
			html.append("<br>");
			html.append(description);
		}
		html.append("</body></html>");
		return html.toString();
	}

}
