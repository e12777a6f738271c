/*
 * Supplies the standalone behaviour of the editor workspace: file and directory choosers go to
 * shared UI helpers, the parent frame comes from WorkspaceAccess, and the platform is reported as
 * standalone. New editors and opened documents are created through the EditorFactory given at
 * construction. When that factory is a DitaMapEditorManager, it is also used to refuse a second
 * editor for an already open URL and to open existing documents. Without a factory,
 * createNewEditor returns null; without a DitaMapEditorManager, open returns false.
 */
package ro.dalvetec.exml.workspace.impl2;

import java.io.File;
import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.ResourceSaveListener;
import ro.dalvetec.exml.editor.services.ContentLoader;
import ro.dalvetec.exml.editor.services.EditorFactory;
import ro.dalvetec.exml.editor.services.PageFactory;
import ro.dalvetec.exml.editor.services.UrlResolver;
import ro.dalvetec.exml.workspace.api.Platform;
import ro.dalvetec.exml.workspace.api.util.ImageInverter;
import ro.dalvetec.exml.workspace.impl.EditorWorkspaceBase;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.DirectoryChooserDialog;
import ro.dalvetec.ui.IconLoader;
import ro.dalvetec.ui.application.WorkspaceAccess;

/**
 * Base class for the standalone distribution.
 * 
 *
 */
public abstract class StandaloneEnvironmentBase extends EditorWorkspaceBase {
  
  /**
   * Editor factory
   */
  private final EditorFactory editorFactory;

	/**
	 * Constructor
	 */
	public StandaloneEnvironmentBase(ContentLoader contentLoader, UrlResolver urlResolver, PageFactory pageFactory,
			ResourceSaveListener resourceSaveListener,
			EditorFactory editorFactory) {
		super(contentLoader, urlResolver, pageFactory, resourceSaveListener);
		// May be null; createNewEditor and open both check it before use.
		this.editorFactory = editorFactory;
	}

	/**
	 * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePlugin#getParentFrame()
	 */
	@Override
	public Object getParentFrame() {
		// The frame comes from the WorkspaceAccess singleton, not from this workspace.
		return WorkspaceAccess.getInstance().getFrame();
	}

	/**
	 * @see ro.dalvetec.exml.workspace.api.standalone.StandalonePlugin#isStandalone()
	 */
	@Override
	public boolean isStandalone() {
		return true;
	}

	/**
	 * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#getPlatform()
	 */
	@Override
	public Platform getPlatform() {
		return Platform.STANDALONE;
	}

  /**
   * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities
   *      #chooseFile(java.io.File, java.lang.String, java.lang.String[], java.lang.String, boolean)
   */
	@Override
	public File chooseFile(
			File initialLocation,
			String title,
			String[] extensions,
			String description,
			boolean multiselect) {
		// File choosing is forwarded unchanged to ClipboardUtil, including the multiselect flag.
		return ClipboardUtil.chooseFile(
				initialLocation, title, 
				extensions, description, multiselect);
	}
	
	/**
	 * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#chooseFiles(java.io.File, java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public File[] chooseFiles(File initialLocation, String title, String[] extensions, String description) {
		return ClipboardUtil.chooseFiles(
				initialLocation, title, 
			    extensions, description);
	}

	/**
	 * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#chooseDirectory()
	 */
	@Override
	public File chooseDirectory() {
	  DirectoryChooserDialog v = DirectoryChooserDialog.getInstance();
		return v.chooseDirectory();
	}

	/**
	 * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#chooseDirectory(java.io.File)
	 */
	@Override
	public File chooseDirectory(File initialLocation) {
    // The initial location is set on the instance returned by getInstance before its dialog opens,
    // so these two calls must stay in this order.
    DirectoryChooserDialog v = DirectoryChooserDialog.getInstance();
		v.setInitialDirectory(initialLocation);
		return v.chooseDirectory();
	}

	/**
	 * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#createNewEditor(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public URL createNewEditor(String fileExtension, String initContent, String templateName) {
	  // A null URL skips both the extension lookup and the already-open check, so the given
	  // extension is used directly as the content type.
	  return createNewEditor(null, fileExtension, initContent, templateName);
	}
	
	  @Override
	  public URL createNewEditor(URL url, String contentType, String initContent, String templateName) {
	    URL newEditorURL = null;
	    if (editorFactory != null) {
	      // With no content type given, it is derived from the URL string through
	      // URLUtil.getExtension; with neither a type nor a URL, null reaches the factory.
	      if (contentType == null) {
	        if (url != null) {
	          contentType = URLUtil.getExtension(url.toString());
	        }
	      }
	      
          // If the manager already holds an editor for this URL, null is returned and no second
          // editor is created.
          if (url != null && editorFactory instanceof DitaMapEditorManager) {
            EditorHandle existingEditorForURL = ((DitaMapEditorManager) editorFactory).getEditorForURL(url);
            if (existingEditorForURL != null) {
              // Seems already opened
              return null;
            }
          }
	      EditorPageHost editor = editorFactory.newEditorWithContentType(contentType, initContent, templateName);
	      if (editor != null) {
	        // With a URL, the new editor is bound to that location, flagged as pending save and
	        // given modified status 1 before its location is read.
	        if (url != null) {
	          editor.setLoadedURL(url);
	          editor.getPersistenceManager().setPendingSave(true);
            editor.setModifiedStatus(1);
	        }
	        // The result is the location the editor reports, not the URL argument itself.
	        newEditorURL = editor.getEditorLocation();
	      }
	    }
	    // Null when there is no factory, when the URL is already open, or when the factory returns
	    // no editor.
	    return newEditorURL;
	  }
 
  /**
   * Opens the document in an editor of the editor manager that creates this workspace's editors.
   *
   * @param url The location of the document.
   * @return <code>true</code> when an editor shows the document; <code>false</code> when the
   *         product runs in violation of its licence, there is no editor manager or the document
   *         could not be opened.
   */
  public boolean open(URL url) {
    // Nothing is opened while the licence is violated.
    if (url == null || isInViolationOfLicense() || !(editorFactory instanceof DitaMapEditorManager)) {
      return false;
    }
    // The two further arguments to open are null; success is judged only by a non-null result.
    return ((DitaMapEditorManager) editorFactory).open(url, null, null) != null;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.WorkspaceUtilities#getImageInverter()
   */
  @Override
  public ImageInverter getImageInverter() {
    // Delegates to IconLoader on every call.
    return IconLoader.createImageInverter();
  }

}
