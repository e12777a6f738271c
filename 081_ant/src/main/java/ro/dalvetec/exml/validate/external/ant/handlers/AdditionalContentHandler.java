/*
 * SAX handler that runs alongside the normal Ant parsing and records each place a build file names
 * a target: the project default, antcall targets, target elements nested in antcall, and the
 * depends lists of target and extension-point elements. It keeps an element stack in AntContext to
 * track nesting depth and parent. Each reference is stored with its attribute, offset and locator
 * position in the shared TargetsReferencesCollector for the later existence check.
 */
package ro.dalvetec.exml.validate.external.ant.handlers;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.exml.ant.core.project.AntProject;
import ro.dalvetec.exml.validate.external.ant.handlers.TargetsReferencesCollector.TargetRefType;
import ro.dalvetec.exml.validate.external.ant.handlers.TargetsReferencesCollector.TargetReference;

public class AdditionalContentHandler extends DefaultHandler {
  
  /**
   * Cleared at startDocument, so one handler can be reused for several documents.
   */
  AntContext context = new AntContext();
  private Locator locator;
  private final AntProject project;
  private final TargetsReferencesCollector targetsReferencesCollector;
  
  public AdditionalContentHandler(AntProject project, TargetsReferencesCollector targetsReferencesCollector) {
    this.project = project;
    this.targetsReferencesCollector = targetsReferencesCollector;
  }
  
  @Override
  public void setDocumentLocator (Locator locator) {
    this.locator = locator;
  }
  
  @Override
  public void startDocument() throws SAXException {
    context.clear();
  }

  @Override
  public void endDocument() throws SAXException {
  }
  
  @Override
  public void startElement(String uri, String localName, String qName,
      Attributes atts) throws SAXException {
    // Pushing first makes the level count the current element, so the root project is level 1 and
    // isInAntcall looks at the element's parent.
    context.startElement(localName, atts);
    // Collect the target references
    if (context.getLevel() == 1 && "project".equals(localName)) {
      // Skipped while the project handler reports being in imports, so an imported file's project
      // element cannot replace the default reference.
      if (!isInImports()) {
        // Handle the 'default' attribute from project
        String defaultTarget = atts.getValue("default");
        if (defaultTarget != null) {
          TargetReference defaultTargetReference =
              new TargetReference(
                  defaultTarget,
                  TargetRefType.DEFAULT,
                  "default",
                  defaultTarget,
                  0,
                  new Location(locator));
          targetsReferencesCollector.setDefaultTargetReference(defaultTargetReference);
        }
      }
    } else if (context.getLevel() > 1 && "antcall".equals(localName)) {
      // Handle direct antcall elements
      String target = atts.getValue("target");
      if (target != null) {
        TargetReference targetReference =
            new TargetReference(
                target,
                TargetRefType.ANTCALL,
                "target",
                target,
                0,
                new Location(locator));
        targetsReferencesCollector.addTargetReference(targetReference);
      }
    } else if (context.isInAntcall() && "target".equals(localName)) {
      // Handle antcalls of nested targets 
      String target = atts.getValue("name");
      if (target != null) {
        TargetReference targetReference =
            new TargetReference(
                target,
                TargetRefType.ANTCALL_NESTED,
                "name",
                target,
                0,
                new Location(locator));
        targetsReferencesCollector.addTargetReference(targetReference);
      }
    } else if ("target".equals(localName) || "extension-point".equals(localName)) {
      String dependsAttr = atts.getValue("depends");
      if (dependsAttr != null) {
        final String separator = ",";
        int index = 0;
        // Example: depends="a, b" splits to "a" and " b". 'a' gets offset 0 and index moves to 2.
        // Then " b" trims to 'b' with delta 1, giving offset 3, its position in the full value.
        String[] dependsList = dependsAttr.split(separator);
        if (dependsList != null) {
          for (String dependency : dependsList) {
            String targetName = dependency.trim();
            if (!targetName.isEmpty()) {
              int delta = dependency.indexOf(targetName);
              TargetReference targetReference =
                  new TargetReference(
                      targetName,
                      TargetRefType.DEPENDS,
                      "depends",
                      dependsAttr,
                      index + delta,
                      new Location(locator));
              targetsReferencesCollector.addTargetReference(targetReference);
            }
            // Advanced even for empty entries, such as in "a,,b", so later offsets stay aligned
            // with the original text.
            index += dependency.length() + separator.length();
          }
        }
      }
    }
  }
  
  @Override
  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    context.endElement(localName);
  }
  
  private boolean isInImports() {
    return project.getProjectHandler().isInImports();
  }
}
