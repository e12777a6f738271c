/*
 * On Linux, calls PasteHandler.copyOrCutToClipboard with the viewport once caret movement settles,
 * but only if the viewport's host owns focus and there is a selection. The timer with delay 300
 * passed to the superclass decides when delayedCaretMoved runs.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.ecss.component.DelayedCaretListener;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.component.ui.actions.PasteHandler;
import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;

public class LinuxCaretListener extends DelayedCaretListener {

	/**
	 * The viewport.
	 */
	private final IAuthorViewport viewport;

	public LinuxCaretListener(IAuthorViewport viewport) {
		super(new DelayedActionTimer(300));
		this.viewport = viewport;
	}

	@Override
	public void delayedCaretMoved(AuthorCaretEvent e) {
		// All three conditions must hold; the platform is checked first, so the viewport is not
		// queried on other systems.
		if (PlatformDetector.isLinux()
				&& viewport.getHost().isFocusOwnerHost()
				&& viewport.hasSelection()) {
			PasteHandler.copyOrCutToClipboard(viewport, false, true);
		}
	}
}
