package ro.dalvetec.exml.validate.external.ant.handlers;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.exml.ant.core.project.AntProject;
import ro.dalvetec.exml.validate.external.ant.handlers.TargetsReferencesCollector.TargetRefType;
import ro.dalvetec.exml.validate.external.ant.handlers.TargetsReferencesCollector.TargetReference;

/**
 * Special content handler used to provide additional support for configuration files through 
 * an "online" approach. It is used to analyze the content of the parsed file 
 * in parallel while with the actual processing provided by the native ANT Parser. 
 */
public class AdditionalContentHandler extends DefaultHandler {

  AntContext context = new AntContext();
  
  private Locator locator;
  private final AntProject project;

  private final TargetsReferencesCollector targetsReferencesCollector;
  
  /**
   * Project targets handler constructor.
   * 
   * @param project       Ant project.
   * @param targetsReferencesCollector Collect info about target references 
   *                                   (default target, depends, antcalls). 
   */
  public AdditionalContentHandler(AntProject project, TargetsReferencesCollector targetsReferencesCollector) {
    this.project = project;
    this.targetsReferencesCollector = targetsReferencesCollector;
  }
  
  @Override
  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }

  @Override
  public void startDocument() throws SAXException {
    // Clear the context. 
    context.clear();
  }
  
  @Override
  public void endDocument() throws SAXException {
  }
  
  @Override
  public void startElement(String uri, String localName, String qName, Attributes atts)
      throws SAXException {
    context.startElement(localName, atts);
    
    // Only the root project element of the main file gives the default target. Project elements in
    // imported files are skipped so their default does not replace the main one.
    if (context.getLevel() == 1 && "project".equals(localName)) {
      // If not in import
      if (!isInImports()) {
        String defaultTarget = atts.getValue("default");
        if (defaultTarget != null) {
          TargetReference defaultTargetReference = new TargetReference(
              defaultTarget, TargetRefType.DEFAULT, "default", defaultTarget, 0, new Location(locator));
          targetsReferencesCollector.setDefaultTargetReference(defaultTargetReference);
        }
      }
    }  else if (context.getLevel() > 1 && "antcall".equals(localName)) {
      String target = atts.getValue("target");
      if (target != null) {
        TargetReference targetReference = new TargetReference(
            target, TargetRefType.ANTCALL, "target", target, 0, new Location(locator));
        targetsReferencesCollector.addTargetReference(targetReference);
      }
    } else if (context.isInAntcall() && "target".equals(localName)) {
      String target = atts.getValue("name"); 
      if (target != null) {
        TargetReference targetReference = new TargetReference(
            target, TargetRefType.ANTCALL_NESTED, "name", target, 0, new Location(locator));
        targetsReferencesCollector.addTargetReference(targetReference);
      }
    } else if ("target".equals(localName) || "extension-point".equals(localName)) {
      String dependsAttr = atts.getValue("depends");
      if (dependsAttr != null) {
        int index = 0;
        // Each reference stores the offset of the trimmed name within the whole depends value. For
        // "a, b", "a" is at 0, and " b" starts at 2 with delta 1, giving 3. The +1 skips the
        // comma. Empty entries only advance the offset.
        String[] dependsList = dependsAttr.split(",");
        if (dependsList != null) {
          for (String dependency : dependsList) {
            String targetName = dependency.trim();
            if (!targetName.isEmpty()) {
              int delta = dependency.indexOf(targetName);
              TargetReference targetReference = new TargetReference(
                  targetName, TargetRefType.DEPENDS, "depends", dependsAttr, index + delta, new Location(locator));
              targetsReferencesCollector.addTargetReference(targetReference);
            }
            index += dependency.length() + 1;
          }
        }
      }
    }
  }
  
  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    context.endElement(localName);
  }
  
  /**
   * Is current location in the imports.
   * @return <code>true</code> if the current location is in an imported file.
   */
  private boolean isInImports() {
    return project.getProjectHandler().isInImports();
  }
}
