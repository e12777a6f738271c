/*
 * Forwards each drag-and-drop callback of the generic DropHandler interface to an optional
 * AuthorDnDListener and returns the listener's answer unchanged. Until setDnDListener is called
 * with a non-null listener, or after it is set to null, every callback returns false.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import ro.dalvetec.ui.dnd.DropHandler;

/**
 * Drop & drag delegate.
 */
public class AuthorDnDDelegate implements DropHandler {
	/**
	 * Null by default; each call to setDnDListener replaces the previous listener rather than
	 * adding to it.
	 */
	private AuthorDnDListener dndListener = null;

	public void setDnDListener(AuthorDnDListener dndListener) {
		this.dndListener = dndListener;
	}

	/**
	 * @see ro.dalvetec.ui.dnd.DropHandler#dragEnter(java.awt.dnd.DropTargetDragEvent)
	 */
	@Override
	public boolean dragEnter(DropTargetDragEvent event) {
		// Each of the five callbacks follows the same pattern: delegate when a listener is set,
		// otherwise return false.
		if (dndListener != null) {
			return dndListener.authorDragEnter(event);
		}
		return false;
	}

	/**
	 * @see ro.dalvetec.ui.dnd.DropHandler#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	@Override
	public boolean dragExit(DropTargetEvent event) {
		if (dndListener != null) {
			return dndListener.authorDragExit(event);
		}
		return false;
	}

	/**
	 * @see ro.dalvetec.ui.dnd.DropHandler#dragOver(java.awt.dnd.DropTargetDragEvent)
	 */
	@Override
	public boolean dragOver(DropTargetDragEvent event) {
		if (dndListener != null) {
			return dndListener.authorDragOver(event);
		}
		return false;
	}

	/**
	 * @see ro.dalvetec.ui.dnd.DropHandler#drop(java.awt.datatransfer.Transferable,
	 *      java.awt.dnd.DropTargetDropEvent)
	 */
	@Override
	public boolean drop(Transferable transferable, DropTargetDropEvent event) {
		if (dndListener != null) {
			return dndListener.authorDrop(transferable, event);
		}
		return false;
	}

	/**
	 * @see ro.dalvetec.ui.dnd.DropHandler#isFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	@Override
	public boolean isFlavorSupported(DataFlavor contextFlavour) {
		if (dndListener != null) {
			// Whether a data flavor is accepted is decided only by the listener.
			return dndListener.authorSupportsFlavor(contextFlavour);
		}
		return false;
	}
}
