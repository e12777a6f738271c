/*
 * Forwards editor lifecycle callbacks to the DiffEditorHandler given at construction: each of the
 * four overridden events (activated, changed, saved, closed) calls the matching handle method and
 * does nothing else.
 */
package ro.dalvetec.diff.ui;

import ro.dalvetec.exml.editor.EditorListenerAdapter;

/**
 * Forwards editor events to a handler.
 */
public class DiffActionDelegate extends EditorListenerAdapter {
	private final DiffEditorHandler delegate;

	public DiffActionDelegate(DiffEditorHandler delegate) {
		this.delegate = delegate;
	}

	@Override
	public void editorActivated() {
		delegate.handleEditorActivated();		
	}

	@Override
	public void editorChanged() {
		delegate.handleEditorChanged();
	}

	@Override
	public void editorSaved() {
		delegate.handleEditorSaved();
	}

	@Override
	public void editorClosed() {
		delegate.handleEditorClosed();
	}
}
