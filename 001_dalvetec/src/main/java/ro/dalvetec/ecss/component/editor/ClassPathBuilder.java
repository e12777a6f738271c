/*
 * Builds class path settings for an inplace editor. It merges the strings of the "classpath"
 * argument with the class path resource URLs of the author access, and attaches the name of the
 * current editor scenario when one is set. Argument entries come first in the resulting array,
 * followed by the URLs in their external form.
 */
package ro.dalvetec.ecss.component.editor;

import java.net.URL;

import ro.dalvetec.ecss.extensions.AuthorAccessImpl;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.persistance.ClassPathSettings;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;

/**
 * Create classpath settings based on the current context.
 */
public class ClassPathBuilder {
  
  /**
   * Create classpath settings.
   * 
   * @param context The edit context.
   * @return Classpath settings based on the current context.
   */
  public static ClassPathSettings createPersistenceContext(AuthorInplaceContext context) {
    URL[] cpURLs = null;
    if (context.getAuthorAccess() != null && context.getAuthorAccess().getClassPathResourcesAccess() != null) {
      cpURLs = context.getAuthorAccess().getClassPathResourcesAccess().getClassPathResources();
    }
    
    // The argument is cast directly to String[]; when the argument is absent it is null and
    // contributes no entries.
    String[] additionalCPSessions = 
        (String[])context.getArguments().get("classpath");

    
    // Example: two argument entries and three URLs give five slots; the arguments fill slots 0 and
    // 1, and the URLs fill slots 2 to 4.
    int size = 0;
    if (cpURLs != null) { size += cpURLs.length; }
    if (additionalCPSessions != null) { size += additionalCPSessions.length; }
    
    String [] classPathValues = new String [size];
    int index = 0;
    if (additionalCPSessions != null) {
      // index marks where the URLs start, and stays 0 when there are no argument entries.
      index = additionalCPSessions.length;
      for (int i = 0; i < index; i++) {
        classPathValues[i] = additionalCPSessions[i];
      }
    }
    
    if (cpURLs != null) {
      for (int i = 0; i < cpURLs.length; i++) {
        classPathValues[i + index] = cpURLs[i].toExternalForm();
      }
    }

    String scenarioName = null;
    // The access is cast to the implementation type to reach the content completion handler; a
    // null access leaves the scenario name null.
    AuthorAccessImpl authorAccess = (AuthorAccessImpl) context.getAuthorAccess();
    if (authorAccess != null) {
      ContentCompletionHandler completionHandler = authorAccess.getContentCompletionHandler();
      if (completionHandler != null) {
        XmlEditorContext editorContext = completionHandler.getEditorContext();
        if (editorContext != null && editorContext.getScenario() != null) {
          scenarioName = editorContext.getScenario().getName();
        }
      }
    }

    // scenarioName may be null when there is no access, handler, editor context or scenario.
    return new ClassPathSettings(classPathValues, scenarioName);
  }
}
