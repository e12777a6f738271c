/*
 * Builds one component collector per requested location. If that location is the document the
 * editor shows in its "Text" page, the collector reads the editor's syntax document. Otherwise it
 * parses the resource at the location's URL. In both cases a location of type 0 becomes true for
 * the collector's last constructor flag.
 */
package ro.dalvetec.componentscollector.model;

import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.ComponentSAXHandler;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.validate.ValidationState;

/**
 * Creates the collectors for XSLT components.
 * 
 */
public class ComponentOptions implements ComponentCollectorFactory<ComponentDocument, ComponentDescriptor, ComponentLocation>{
    
    private final XmlEditor editor;
  
    public ComponentOptions(XmlEditor editor) {
      this.editor = editor;
    }

	/**
	 * @see ro.dalvetec.componentscollector.ComponentCollectorFactory#createCollector(Object, ro.dalvetec.exml.editor.validate.ValidationState)
	 */
    @Override
	public ComponentSAXHandler<ComponentDocument, ComponentDescriptor> createCollector(ComponentLocation descr, ValidationState caller) {
		
		XslComponentParser ret = null;
		
		// The document opened in the text page is read from its live tree
		if (editor != null && editor.getEditorLocation().equals(descr.getURL())
		    && "Text".equals(editor.getCurrentPageID())) {
		  // Reached only when an editor exists, its location equals the requested URL, and its
		  // current page id is exactly "Text".
		  SyntaxDocumentBase document = editor.getTextPage().getSyntaxDocument();
		  
		  // XslComponentParser records type 0 for imports.
		  ret = new LiveTreeComponent(document, editor.getEditorLocation(), caller, 
          descr.getType() == 0);
		} else {
    	  ret = new XslComponentParser(descr.getURL(), caller, 
    	      descr.getType() == 0);
		}
    	
		return ret;
	}

}
