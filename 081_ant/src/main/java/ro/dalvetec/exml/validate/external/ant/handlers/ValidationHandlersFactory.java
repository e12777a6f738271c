/*
 * Wraps the base factory's content handler creation by adding a new AdditionalContentHandler to
 * the handlers passed on. All those additional handlers share the one TargetsReferencesCollector
 * given at construction.
 */
package ro.dalvetec.exml.validate.external.ant.handlers;

import org.xml.sax.ContentHandler;

import ro.dalvetec.exml.ant.core.project.AntProject;
import ro.dalvetec.exml.ant.core.project.AntProjectHandler;
import ro.dalvetec.exml.ant.core.project.handlers.AntContentHandler;
import ro.dalvetec.exml.ant.core.project.handlers.AntHandlersFactory;

public class ValidationHandlersFactory extends AntHandlersFactory {

  private final TargetsReferencesCollector targetsReferencesCollector;
  
  public ValidationHandlersFactory(TargetsReferencesCollector targetsReferencesCollector) {
    this.targetsReferencesCollector = targetsReferencesCollector;
  }
  
  @Override
  public AntContentHandler createContentHandler(AntProject project, AntProjectHandler projectHandler, ContentHandler... original) {

    AdditionalContentHandler additionalHandler = new AdditionalContentHandler(project, targetsReferencesCollector);
    
    ContentHandler[] wrappedHandlers;
    
    // The additional handler takes the first slot, and the original handlers are copied after it.
    // With no originals it is the only entry.
    if(original != null)
    {
        wrappedHandlers = new ContentHandler[original.length + 1];
        wrappedHandlers[0] = additionalHandler;
        System.arraycopy(original, 0, wrappedHandlers, 1, original.length);
    }
    else
    {
        wrappedHandlers = new ContentHandler[] {additionalHandler};
    }
    
    return super.createContentHandler(project, projectHandler, wrappedHandlers);
  }
  
  /**
   * Returns the same collector instance the created handlers write to.
   */
  public TargetsReferencesCollector getTargetsReferencesCollector() {
    return targetsReferencesCollector;
  }
}
