/*
 * Registers java.awt.Desktop handlers at construction and forwards about, preferences, file-open,
 * URI-open, quit and reopen events to a MacMenuHandler. About and preferences are wrapped in
 * Runnables passed to ClipboardUtil.execute. File and URI opening go through the base-class
 * helpers, which also use ClipboardUtil.execute. Quit and reopen call the handler directly on the
 * thread that delivers the event.
 */
package ro.dalvetec.util.mac;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.AppReopenedEvent;
import java.awt.desktop.AppReopenedListener;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.desktop.OpenURIEvent;
import java.awt.desktop.OpenURIHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Mac OSX handlers based on the java.awt.desktop API.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = { SkipLevel.NOT_SPECIFIED }, methods = SkipLevel.PUBLIC)
public class MacOSXHandlersImplJava9OrNewer extends MacOSXHandlersBase{

	/**
	 * Logger
	 */
	private static final Logger log2 = LoggerFactory.getLogger(MacOSXHandlersImplJava9OrNewer.class.getName());
	
	/**
	 * Handle access from the Mac OS menu.
	 * @param handler The concrete menu handler/adapter.
	 */
	public MacOSXHandlersImplJava9OrNewer(final MacMenuHandler handler) {
    
		// Desktop.getDesktop throws UnsupportedOperationException where the desktop API is not
		// supported, so construction fails on such platforms.
		java.awt.Desktop desktop = Desktop.getDesktop();
			
	  desktop.setAboutHandler(new AboutHandler() {
			@Override
			public void handleAbout(AboutEvent arg0) {
		  	ClipboardUtil.execute(new Runnable() {
		  		@Override
					public void run() {
		  			if (log2.isDebugEnabled()) {
		  	    	log2.debug("Mac OS Handle About");
		  			}
		  	  	handler.handleAbout();
		  		}
		  	});
				
			}
		});
	  
	  desktop.setPreferencesHandler(new PreferencesHandler() {
			@Override
			public void handlePreferences(PreferencesEvent arg0) {
		  	ClipboardUtil.execute(new Runnable() {
		  		@Override
					public void run() {
		  			if (log2.isDebugEnabled()) {
		  	    	log2.debug("Mac OS Handle Prefs");
		  			}
		  	  	handler.handlePrefs();
		  		}
		  	});
				
			}
		});
	  
	  
	  desktop.setOpenFileHandler(new OpenFilesHandler() {
			@Override
			public void openFiles(OpenFilesEvent openFiles) {
				if (log2.isDebugEnabled()) {
					log2.debug("Mac OS Handle Open Files " + openFiles.getFiles());
				}
	  		// openFiles2 ignores null or empty lists; otherwise it opens each file as a URL, logs
	  		// files that fail, then asks the handler to reopen the application.
	  		openFiles2(handler, openFiles.getFiles());	  
				
			}
		});
	  
	  desktop.setOpenURIHandler(new OpenURIHandler() {
			@Override
			public void openURI(OpenURIEvent openURI) {
				if (log2.isDebugEnabled()) {
					log2.debug("Mac OS Handle URI " + openURI.getURI());
				}
	  		// openUri strips the custom protocol prefix and decodes the reserved characters after
	  		// an encoded hash; decoding errors are logged, not thrown.
	  		openUri(handler, openURI.getURI());
			}
		});
		
	  desktop.setQuitHandler(new QuitHandler() {
			@Override
			public void handleQuitRequestWith(QuitEvent arg0, QuitResponse arg1) {
				if (log2.isDebugEnabled()) {
					log2.debug("Mac OS Handle Quit " + arg0);
				}
				// Every quit request is answered exactly once, by either performQuit or
				// cancelQuit, depending on the handler's boolean.
				boolean canQuit = handler.handleQuit();
				if (canQuit) {
					arg1.performQuit();
				} else {
					arg1.cancelQuit();
				}
			}
		});
	  
	  
	  desktop.addAppEventListener(new AppReopenedListener() {
			@Override
			public void appReopened(AppReopenedEvent e) {
				if (log2.isDebugEnabled()) {
					log2.debug("Mac OS Handle Reopen " + e);
				}
  	  	// Unlike the about and preferences handlers, this call is not routed through
  	  	// ClipboardUtil.execute.
  	  	handler.handleReOpenApplication();
			}
		});
  }
}
