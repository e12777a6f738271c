/*
 * Supplies ComponentFinder with the four Ant link detector classes, in the order target,
 * reference, project and property.
 */
package ro.dalvetec.exml.editor.ant.links;

import ro.dalvetec.exml.editor.component.ComponentFinder;

/**
 * Ant links file detector registry.
 */
public class AntLinkDetectorRegistry extends ComponentFinder {

  /** The list of detector classes. */
  private static final Class<?>[] DETECTOR_CLASSES = 
      new Class<?>[] {
          TargetLinkDetector.class, 
          ReferenceLinkDetector.class, 
          ProjectLinkDetector.class, 
          PropertyLinkDetector.class
  };

  @Override
  protected Class[] getComponentClasses() {
    return DETECTOR_CLASSES;
  }
}
