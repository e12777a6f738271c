package ro.dalvetec.diff.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.Caret;
import javax.swing.undo.UndoManager;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.ecss.extensions.ContentReloader;
import ro.dalvetec.exml.editor.DocumentEventAdapter;
import ro.dalvetec.exml.editor.DocumentSaveListener;
import ro.dalvetec.exml.editor.EditorDescriptor;
import ro.dalvetec.exml.editor.EditorSaveException;
import ro.dalvetec.exml.editor.EditorProjectSupport;
import ro.dalvetec.exml.editor.EditorViewSupport;
import ro.dalvetec.exml.editor.EditorLocationProvider;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorContentProvider;
import ro.dalvetec.exml.editor.EditorOptionsSupport;
import ro.dalvetec.exml.editor.support.EditorServicesSupport;
import ro.dalvetec.exml.editor.EditorFocusSupport;
import ro.dalvetec.exml.editor.EditorPositionSupport;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.workspace.api.base.ModifiedStatusProvider;
import ro.dalvetec.exml.watcher.FileChangeWatcher;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Editor interface used by the diff application.
 */
@SkipObfuscate(methods=SkipLevel.PUBLIC)
public interface DiffEditorInterface extends BaseDiffEditorInterface, EditorContentProvider,
ContentReloader, EditorProjectSupport, ModifiedStatusProvider, EditorViewSupport,
EditorDescriptor, EditorLocationProvider, EditorServicesSupport, EditorPositionSupport, EditorFocusSupport, EditorOptionsSupport{
	/**
	 * Get the editorPageScrollPane
	 * 
	 * @return the editorPageScrollPane
	 */
	public TableScrollPane getEditorPageScrollPane();

	/**
	 * Get the hostComponent
	 * 
	 * @return the hostComponent
	 */
	public JComponent getHostComponent();

	/**
	 * Get the pageComponent
	 * 
	 * @return the pageComponent
	 */
	public JComponent getPageComponent();

	/**
	 * Get the pageID
	 * 
	 * @return the pageID
	 */
	public String getPageID();

	/**
	 * Adds a mouse listener.
	 */
	public void addMouseListener(MouseAdapter a);

	/**
	 * Request focus.
	 * 
	 * @return true if the focus request may succeed.
	 */
	public boolean requestFocusInWindow();

	/**
	 * Set linewrap.
	 */
	public void setLineWrap(boolean doLinewrap);

	/**
	 * Set the background color.
	 * 
	 * @param color the color.
	 * @param fileURL url for which to set the color if needed
	 */
	public void setBackground(Color color, String fileURL);

	/**
	 * Set the selected text color.
	 */
	public void setSelectedTextColor(Color c);

	/**
	 * Set the caret color.
	 */
	public void setCaretColor(Color c);

	/**
	 * Set the line numbers color.
	 */
	public void setLineNumberForeground(Color c);

	/**
	 * Set whether to use line numbers.
	 */
	public void setUseLineNumbers(boolean use);

	/**
	 * Set text font.
	 * @param font Text font. 
	 * @param key The key whose saved preference, if any, should be changed. 
	 */
	public void setFont(Font font, String key);

	/**
	 * Set whether to use spaces instead tabs
	 */
	public void setUseSpacesInsteadTab(boolean b);

	/**
	 * Set the tab size.
	 */
	public void setTabSize(int tabSize);

	/**
	 * Set selection color.
	 */
	public void setSelectionColor(Color c);

	/**
	 * Allows the component to be copied if no selection is made.
	 * 
	 * @param enabled true if copying with no selection is enabled.
	 */
	public void setEnabledCopyNoSelection(boolean enabled);

	/**
	 * Creates a brand new blank document for this editor instance.
	 * Present a mean to reset the editor.
	 */
	public void newUntitledDocument();

	/**
	 * Add modification listener.
	 */
	public void addModificationListener(SyncToggleListener l);

	/**
	 * Set the content type on the editor.
	 * 
	 * @param contentType
	 */
	public void setContentType(String contentType);

	/**
	 * Set the url opener listener.
	 */
	public void setURLOpenerListener(URLOpenerListener l);

	/**
	 * Reset this component.
	 */
	public void reset();

	/**
	 * Sets the popup menu.
	 */
	public void setComponentPopupMenu(PopupMenu menu);

	/**
	 * Set cursor type.
	 */
	public void setCursor(Cursor hand);

	/**
	 * Set the loaded data.
	 * 
	 * @param resource
	 * @throws IOException
	 */
	public void setResurce(DocumentResource resource) throws IOException;

	/**
	 * Discard all edits.
	 */
	public void discardAllEdits();

	/**
	 * Get the undo manager used by this component. 
	 * 
	 * @return the undo manager used by this component.
	 */
	public UndoManager getUndoManager();

	/**
	 * Get a reference to the editor page that contains this text field.
	 */
	public EditorPage getAuthorEditorPage();

	/**
	 * Mouse wheel moved was received in the editor.
	 */
	public void mouseWheelMoved(MouseWheelEvent mwe);
	
	/**
	 * Bind the given toolbar action to the given key stroke
	 * @param action The given toolbar action
	 * @param ks The given key stroke
	 * @param actionKey The action ID
	 */
	public void bindKeysToEditor(ToolbarAction action, KeyStroke ks, String actionKey);

	/**
	 * @return the current caret
	 */
	public Caret getCaret();

	/**
	 * Set the system id provider.
	 */
	public void setSystemIdProvider(SystemIdProvider sip);

	/**
	 * Is read-only file ?
	 * 
	 * @return true if the current opened file is read-only.
	 */
	public boolean isReadOnlyFile();
	
	/**
	 * Enable/disable showing comments in callouts
	 * 
	 * @param enabled to enable/disable
	 */
	public void enableShowingCommentCallouts(boolean enabled);


	/**
	 * Closes the document.
	 * 
	 * @param askToSave <code>true</code> to ask to save a modified document first.
	 * @return <code>true</code> if the document was closed.
	 */
	public boolean close(boolean askToSave);

	/**
	 * Opens a document.
	 * 
	 * @param url The URL of the document.
	 * @param readOnly <code>true</code> to open it read only.
	 * @throws IOException If it cannot be read.
	 */
	public void open(URL url, boolean readOnly) throws IOException;

	/**
	 * Reloads the document.
	 * 
	 * @param url The URL to read it from.
	 * @param keepCaret <code>true</code> to keep the caret where it is.
	 * @throws IOException If it cannot be read.
	 */
	public void reload(URL url, boolean keepCaret) throws IOException;

	/**
	 * Saves the document at its URL.
	 * 
	 * @return The URL the document was saved to, <code>null</code> if it was not saved.
	 * @throws EditorSaveException If it cannot be saved.
	 */
	public URL saveDocument() throws EditorSaveException;

	/**
	 * @param url The URL the document is considered loaded from, <code>null</code> for none.
	 */
	public void setLoadedURL(URL url);

	/**
	 * @return <code>true</code> if the document can be edited.
	 */
	public boolean isEditable();

	/**
	 * @param editable <code>true</code> to let the document be edited.
	 */
	public void setEditable(boolean editable);

	/**
	 * @return <code>true</code> if the document was modified since it was loaded or saved.
	 */
	public boolean isModified();

	/**
	 * @return The modified status of the document (1 for modified).
	 */
	public int getModifiedStatus();

	/**
	 * @param status The modified status of the document.
	 */
	public void setModifiedStatus(int status);

	/**
	 * Reloads the document if its file was changed outside the editor.
	 */
	public void checkForChange();

	/**
	 * Shows a page of the editor.
	 * 
	 * @param pageID The page.
	 * @param requestFocus <code>true</code> to focus it.
	 * @param askToSave <code>true</code> to ask to save before the change.
	 */
	public void changePage(String pageID, boolean requestFocus, boolean askToSave);

	/**
	 * @param listener Told about the changes of the editor and may refuse page changes.
	 */
	public void addEditorListener(DocumentEventAdapter listener);

	/**
	 * @param listener A listener added before.
	 */
	public void removeEditorListener(DocumentEventAdapter listener);

	/**
	 * @return The component of the editor.
	 */
	public JComponent getComponent();


	/**
	 * @param listener Told before and after the document is saved.
	 */
	public void addSaveListener(DocumentSaveListener listener);

	/**
	 * @param listener A listener added before.
	 */
	public void removeSaveListener(DocumentSaveListener listener);

	/**
	 * @return The watcher of the editor's file: while it is off, a change made to the file outside
	 * the application does not reload it.
	 */
	public FileChangeWatcher getFileChangeWatcher();
}
