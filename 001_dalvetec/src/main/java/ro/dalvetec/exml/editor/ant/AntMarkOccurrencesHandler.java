/*
 * Marks occurrences of Ant components. Lookup is limited to the Ant module type, with the Ant link
 * detector registry as the component finder, and the initial on/off state comes from the
 * "mark.occurrences.in.ant.files" option.
 */
package ro.dalvetec.exml.editor.ant;

import ro.dalvetec.exml.editor.ant.links.AntLinkDetectorRegistry;
import ro.dalvetec.exml.editor.component.ComponentFinder;
import ro.dalvetec.exml.editor.finders.MarkOccurrencesHandler;
import ro.dalvetec.exml.editor.xmleditor.text.TextEditorPage;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.options.Options;

/**
 * Occurrences marker handler.
 */
public class AntMarkOccurrencesHandler extends MarkOccurrencesHandler {
  
  /**
   * Constructor.
   * 
   * @param editor Editor
   */
  public AntMarkOccurrencesHandler(TextEditorPage editor) {
    // The option value replaces the inherited flag right after the superclass is set up.
    // setMarkOccurrences can change it later.
    super(editor);
    
    // Check if the occurrences should be marked.
    markOccurrences = 
        Options.getInstance().
         getBooleanProperty("mark.occurrences.in.ant.files");
  }

  @Override
  protected ModuleType[] getModuleTypes() {
    return new ModuleType[] {ModuleType.ANT_MODULE};
  }

  @Override
  protected ComponentFinder createComponentFinder() {
    return new AntLinkDetectorRegistry();
  }
}
