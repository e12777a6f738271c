package ro.dalvetec.ecss.extensions.api.text;

import java.net.URL;
import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.Extension;
import ro.dalvetec.ecss.extensions.api.ExternalObjectInsertionSources;
import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage;
import ro.dalvetec.exml.workspace.api.util.UtilAccess;

/**
 * Base handler for dropping/pasting links or files into a text page.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PUBLIC)
public abstract class TextPageExternalObjectInsertionHandler 
	implements ExternalObjectInsertionSources, Extension {
	

  /**
   * Inserts the given URLs.
   * 
   * @param textPage Edited web text page.
   * @param urls     The URLs to insert.
   * @param source   Insertion source. 
   *  
   * @see ExternalObjectInsertionSources
   */
  public void insertURLs(WSXMLTextEditorPage textPage, List<URL> urls, int source) throws TextPageOperationException {
	}
	
  /**
   * @param textPage Edited web text page.
   * @param urls     The list of URLs.
   * @param source   Insertion source. 
   * 
   * @return <code>true</code> if the list of URLs is accepted by this handler.
   */
	public boolean acceptsURLs(WSXMLTextEditorPage textPage, List<URL> urls, int source) {		
	  // The source check runs first; the image and binary checks run only when the source is
	  // rejected. An empty URL list passes the image check, so it is accepted whenever the
	  // workspace utilities are available.
	  return acceptsSource(textPage, source) || containsOnlyImages(textPage, urls) || containsOnlyBinaryResources(textPage, urls);		  
	}
	
  /**
   * Accepts the URL or detached content.
   * 
   * @param textPage Edited web text page.
   * @param source Insertion source.
   *
   * @return <code>true</code> if the URL or detached content is accepted to be handled by this handler.
   */
	public boolean acceptsSource(WSXMLTextEditorPage textPage, int source) {
	  // Accepted insertion source types, see ExternalObjectInsertionSources.
	  switch (source) {
	    // Sources 0, 1, 3, 4, 5, 6 and 8 are accepted. Sources 2, 7 and any other value are
	    // rejected.
	    case 1:
	    case 0:
	    case 4:
	    case 6:
	    case 3:
	    case 5:
	    case 8:
	      return true;
	    default:
	      return false;
	  }	  
	}

  /**
   * @param textPage Edited web text page.
   * @param urls image URLs to check
   *  
   * @return true if all urls are supported images
   */
  protected static boolean containsOnlyImages(WSXMLTextEditorPage textPage, List<URL> urls) {
    // With no plugin workspace or no util access, this returns false, so no URL counts as an
    // image.
    PluginWorkspace pluginWorkspace = PluginWorkspaceProvider.getPluginWorkspace();     
    if (pluginWorkspace != null) {
      UtilAccess utilAccess = pluginWorkspace.getUtilAccess();
      if (utilAccess != null) {
        // A single unsupported URL rejects the whole list. An empty list returns true.
        for (int i = 0; i < urls.size(); i++) {            
          if(!utilAccess.isSupportedImageURL(urls.get(i))){
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }  
  
  /**
   * @param textPage Edited web text page.
   * @param urls binary URLs to check
   *  
   * @return true if all urls are unhandled binary resources
   */
  protected static boolean containsOnlyBinaryResources(WSXMLTextEditorPage textPage, List<URL> urls) {
    // As with images, a missing workspace or util access yields false, and an empty list yields
    // true.
    PluginWorkspace pluginWorkspace = PluginWorkspaceProvider.getPluginWorkspace();     
    if (pluginWorkspace != null) {
      UtilAccess utilAccess = pluginWorkspace.getUtilAccess();
      if (utilAccess != null) {
        for (int i = 0; i < urls.size(); i++) {            
          if (!utilAccess.isUnhandledBinaryResourceURL(urls.get(i))) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }
	
	
  /**
   * @see ro.dalvetec.ecss.extensions.api.Extension#getDescription()
   */
  @Override
  public String getDescription(){
     return "Text Page External Object Insertion Handler"; 
  }
}
