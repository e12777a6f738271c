/*
 * Passes editor option changes on to one DiffViewSettings target. Each override receives a
 * notification from the options adapter and calls the matching target method, so colors, line
 * wrap, line numbers, caret color and copy behaviour in the diff view follow the editor options.
 * The tab-size and spaces-instead-of-tab callbacks both drop their value and call the same
 * updateTabSettings.
 */
package ro.dalvetec.diff.ui;

import java.awt.Color;

import ro.dalvetec.exml.editor.EditorOptionsAdapter;

/**
 * Editor options listener that will be notified when some value is changed
 * and perform changes in the diff view.
 *
 */
public class EditorOptionsListener extends EditorOptionsAdapter {

	/**
	 * Receiver of every forwarded change. It is set once and never checked, so a null target
	 * throws NullPointerException at the first notification.
	 */
	private DiffViewSettings target;
	
	/**
	 * Constructor.
	 * @param target DiffViewSettings.
	 */
	public EditorOptionsListener(DiffViewSettings target) {
		this.target = target;
	}
	/**
	 * @see ro.dalvetec.exml.editor.EditorOptionsAdapter#diffColorsChanged(java.awt.Color, java.awt.Color, java.awt.Color)
	 */
	@Override
	public void diffColorsChanged(Color inserted, Color deleted, Color changed) {
		// The three colors are passed in the same inserted, deleted, changed order.
		target.setDiffColors(inserted, deleted, changed);
	}
	
	@Override
	public void diffLineWrapChanged(boolean lineWrap) {
		target.setDiffLineWrap(lineWrap);
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorOptionsAdapter#setBackgroundColor(java.awt.Color)
	 */
	@Override
	public void setBackgroundColor(Color bgColor) {
		target.setBackgroundColor(bgColor);
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorOptionsAdapter#setSelectionBackgroundColor(java.awt.Color)
	 */
	@Override
	public void setSelectionBackgroundColor(Color selectionBgColor) {
		target.setSelectionBackgroundColor(selectionBgColor);
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorOptionsAdapter#setSelectionForegroundColor(java.awt.Color)
	 */
	@Override
	public void setSelectionForegroundColor(Color selectionFgColor) {
		target.setSelectionForegroundColor(selectionFgColor);
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorOptionsAdapter#setCaretColor(java.awt.Color)
	 */
	@Override
	public void setCaretColor(Color c) {
		target.setCaretColor(c);
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorOptionsAdapter#setLineNumberColor(java.awt.Color)
	 */
	@Override
	public void setLineNumberColor(Color c) {
		target.setLineNumberColor(c);
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorOptionsAdapter#setUseLineNumbers(boolean)
	 */
	@Override
	public void setUseLineNumbers(boolean use) {
		target.setUseLineNumbers(use);
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorOptionsAdapter#setTabSize(int)
	 */
	@Override
	public void setTabSize(int tabSize) {
		// The new size is not passed on; the target refreshes all tab settings at once.
		target.updateTabSettings();
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorOptionsAdapter#setUseSpacesInsteadTab(boolean)
	 */
	@Override
	public void setUseSpacesInsteadTab(boolean use) {
		// Handled exactly like a tab-size change.
		target.updateTabSettings();
	}

	@Override
	public void repaintNeeded() {
		// Only asks the target to repaint; no option value is involved.
		target.repaintNeeded();
	}
	
	@Override
	public void setEnabledCopyNoSelection(boolean enabledCopyNoSelection) {
		target.setEnabledCopyNoSelection(enabledCopyNoSelection);
	}
}
