/*
 * Picks the finder for a declaration component by testing its runtime type, so the caller gets a
 * searcher matching that kind of XSLT declaration. When no branch matches, the method returns
 * null.
 */
package ro.dalvetec.exml.editor.xslt.finders;

import ro.dalvetec.exml.editor.declarations.DeclarationComponent;
import ro.dalvetec.exml.editor.finders.Finder;
import ro.dalvetec.exml.editor.finders.FinderCreator;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.xslt.AttributeSetDeclaration;
import ro.dalvetec.exml.editor.xslt.CharacterMapInfo;
import ro.dalvetec.exml.editor.xslt.KeyDeclaration;
import ro.dalvetec.exml.editor.xslt.OutputDeclaration;
import ro.dalvetec.exml.editor.xslt.OutputInfo;
import ro.dalvetec.exml.editor.xslt.ResultDocumentInfo;
import ro.dalvetec.exml.editor.xslt.TemplateInfo;
import ro.dalvetec.exml.editor.xslt.VariableDeclaration;
import ro.dalvetec.exml.editor.xslt.XslDeclaration;
import ro.dalvetec.io.ProgressListener;

/**
 * Factory which creates the finder instances.
 *
 */
public class FinderFactory implements FinderCreator {      
  @Override
  public Finder createFinder(DeclarationComponent component, FinderSettings _settings, ProgressListener progress) {
    // Stays null if none of the type tests below holds, and that null is what the caller receives.
    XsltFinder finder = null;
    // The tests run top to bottom and the first one that holds wins. A component that is an
    // instance of several listed types therefore gets the finder of the earliest test.
    if(component instanceof AttributeSetDeclaration) {
      finder = new AttributeSetFinder(component, _settings, progress);
    } else if(component instanceof CharacterMapInfo) {
      finder = new CharacterMapFinder(component, _settings, progress);
    } else if(component instanceof ResultDocumentInfo) {
      finder = new ResultDocumentFinder(component, _settings, progress);
    } else if(component instanceof XslDeclaration) {
      finder = new XslDeclarationFinder(component, _settings, progress);
    } else if(component instanceof KeyDeclaration) {
      finder = new KeyFinder(component, _settings, progress);
    } else if(component instanceof TemplateInfo) {
      finder = new TemplateFinder(component, _settings, progress);
    } else if (component instanceof OutputDeclaration) {
      finder = new OutputFormatFinder(component, _settings, progress);
    } else if(component instanceof VariableDeclaration) {
      // Variable declarations are split by scope. Only a scope of exactly 2 gets the finder that
      // tracks the enclosing template name; every other scope uses the plain reference finder.
      if (component.getScope() == 2) {
        finder = new TemplateNameFinder(component, _settings, progress);
      } else {
        finder = new VariableReferenceFinder(component, _settings, progress);
      }
    } else if(component instanceof OutputInfo) {
      finder = new ModeFinder(component, _settings, progress);
    }
    return finder;
  }
}
