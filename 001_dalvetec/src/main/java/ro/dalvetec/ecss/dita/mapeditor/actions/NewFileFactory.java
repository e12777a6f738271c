package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.ResourceDescriptor;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.newfile.TemplateSelector;
import ro.dalvetec.exml.editor.pagetext.pairing.ContentTransformer;
import ro.dalvetec.exml.editor.pagetext.pairing.EditorFileOpener;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Factory for new DITA topic files.
 *
 */
public final class NewFileFactory {

  /** Translator. */
  static final Translator TRANSLATOR = I18nSupport.getTranslator();

  /**
   * Private constructor.
   */
  private NewFileFactory() {
    // Avoid instantiation
  }

  /**
   * Create a new DITA topic.
   * 
   * @param baseHint A candidate URL for resolving relative paths. This URL
   *   may not point to a real file.
   * @param nodeProvider The selected node provider.
   * @param actionFilter Action filter.
   * @param mapController Map controller.
   * @param editorController Editor controller.
   * @param topicType Default type for new topic templates.
   * 
   * @return The URL of the new file.
   */
  public static URL createTopicFile(
      URL baseHint,
      SelectedNodeProvider nodeProvider,
      NodeFilter actionFilter,
      MapEditorManager mapController,
      DitaMapEditorManager editorController,
      String topicType) {
    // Topic files use NEW_FILE_FLAG with no transformer and no selector. The descriptor is built
    // from the topic type, the base hint and the "dita" extension.
    return createNewFile(
        nodeProvider,
        actionFilter,
        mapController,
        editorController,
        TemplateFileInserter.NEW_FILE_FLAG,
        null,
        null,
        new UntitledTopicTemplate(
            topicType,
            baseHint,
            "dita"));
  }

  /**
   * Create a new file from a template.
   * 
   * @param nodeProvider The selected node provider.
   * @param actionFilter Action filter.
   * @param mapController Map controller.
   * @param editorController Editor controller.
   * @param contentTransf Content transformer.
   * @param selector The selector used by the template lookup.
   * @param descriptor ResourceDescriptor
   * 
   * @return The URL of the new file.
   */
  public static URL createFromTemplate(
      SelectedNodeProvider nodeProvider,
      NodeFilter actionFilter,
      MapEditorManager mapController,
      DitaMapEditorManager editorController,
      ContentTransformer contentTransf,
      TemplateSelector<EditorTemplate> selector,
      ResourceDescriptor descriptor) {
    // This path passes 64, which createNewFile compares against when computing the base URL.
    return createNewFile(
        nodeProvider,
        actionFilter,
        mapController,
        editorController,
        64,
        contentTransf,
        selector,
        descriptor);
  }

  /**
   * @param nodeProvider The selected node provider.
   * @param actionFilter Action filter.
   * @param mapController Map controller.
   * @param editorController Editor controller.
   * @param flags Options for template lookup.
   * @param contentTransf Content transformer, or <code>null</code>. 
   * @param selector The selector used by the template lookup, or <code>null</code>.
   * @param descriptor ResourceDescriptor
   * 
   * @return The URL of the new file.
   */
  private static URL createNewFile(
      SelectedNodeProvider nodeProvider,
      NodeFilter actionFilter,
      MapEditorManager mapController,
      DitaMapEditorManager editorController,
      final int flags,
      final ContentTransformer contentTransf,
      final TemplateSelector<EditorTemplate> selector,
      final ResourceDescriptor descriptor) {
    
    // When a node is selected and the filter accepts it, creation is handed entirely to
    // SharePointFileCreator and no template lookup happens. Each null check is needed because
    // either argument may be null.
    if (Objects.nonNull(nodeProvider) && Objects.nonNull(actionFilter)
        && Objects.nonNull(nodeProvider.getNode()) && actionFilter.acceptsNode(nodeProvider.getNode())) {
      return SharePointFileCreator.newSharePointFile(nodeProvider, flags,
          contentTransf != null ? contentTransf::transform : null, descriptor, editorController);
    }
    
    // A null base URL returns null without a template lookup.
    final URL baseUrl = DitaElementUtil.getNewFileUrl(descriptor, nodeProvider, flags == 64);
    
    if(baseUrl != null) {
      // Single-element arrays let the anonymous Runnable and ContentTransformer store results that
      // this method reads afterwards, since captured locals must be effectively final.
      final URL[] holder = new URL[1];
      final EditorTemplate[] matchedTemplate = new EditorTemplate[1];
      final URL templateUrl = DitaElementUtil.normalizeUrl(baseUrl);
      final TemplateLookup tl = TemplateLookup.getInstance();
      Runnable lookupRun = new Runnable() {
        @Override
        public void run() {
          // Looks up the template for the new file.
          matchedTemplate[0] = tl.findTemplate(URLUtil.getCanonicalURL(templateUrl), flags, selector, descriptor.getTemplateType());
        }
      };
      // The lookup has completed before matchedTemplate[0] is read below.
      ClipboardUtil.runAndWait(lookupRun);
      // If no template matched, holder[0] stays null and null is returned.
      if(matchedTemplate[0] != null) {
        // A malformed URL shows an error (the opener's) and leaves the result null.
        holder[0] = EditorFileOpener.createFromTemplateWithContent(
              editorController,
              mapController,
              null,
              matchedTemplate[0],
              tl.getTargetLocation(),
              new ContentTransformer() {
                @Override
                public String transform(String content, String recordId) {
                  // The root id is rewritten first, from the topic and file names recorded by the
                  // lookup. The caller's transformer, if any, then receives the rewritten content.
                  content = HrefResolver.updateRootId(
                      tl.getTopicName(),
                      tl.getFileName(),
                      content);
                  if(contentTransf != null) {
                    content = contentTransf.transform(content, recordId);
                  }
                  return content;
                }
              });
      }
      return holder[0];
    }
    return null;
  }
}
