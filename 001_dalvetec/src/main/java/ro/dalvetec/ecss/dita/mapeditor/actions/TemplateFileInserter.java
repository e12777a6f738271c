/*
 * Turns a tab-indented outline held in a text document into topic files and references in a DITA
 * map. The outline is parsed into a tree, an insertion Position is computed from the selected node
 * and location, and optional generated topic texts are fetched. Inside one compound edit, each
 * node with a non-blank name gets a new file, named uniquely from the configured or template
 * prefix and suffix, plus a reference inserted at the current position. That node's children are
 * then placed inside the new reference. The inserted tree paths are selected afterwards in a UI
 * task run later.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;

import net.sf.saxon.serialize.starttag.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.builder.BuildException;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.controllers.ai.AiGenerator;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.NewDocumentTemplates;
import ro.dalvetec.exml.editor.newfile.UniqueFileNames;
import ro.dalvetec.exml.editor.pagetext.pairing.ContentTransformer;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.template.EditorTemplateWithContent;
import ro.dalvetec.template.TemplateContentInfo;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Inserts a topic hierarchy into a DITA map document.
 * 
 */
public final class TemplateFileInserter {

  /** Log. */
  private static final Logger LOGGER = LoggerFactory.getLogger(TemplateFileInserter.class.getName());

  /** New file flag. */
  public static final int NEW_FILE_FLAG = 42;

  /** Example hierarchy. */
  public static final String EXAMPLE_HIERARCHY = "Example hierarchy\n\tConversion\n\t\tTo PDF\n\t\tTo HTML\n\t\tOn Windows\n\tInstallation\n\t\tOn Mac\n\t\t\tSpecial Considerations";

  /**
   * Allowed file protocols.
   */
  private static final String[] ALLOWED_PROTOCOLS = new String[]{
    "file",
    "http",
    "https",
    "cfp-https",
    "ftp",
    "ftps"
  };
  
  /**
   * Private constructor.
   */
  private TemplateFileInserter() {
    // Avoid instantiation
  }
  
  /**
   * Check if a protocol is allowed.
   * 
   * @param protocol The protocol.
   * 
   * @return <code>true</code> if it is allowed.
   */
  public static boolean isAllowedProtocol(String protocol) {
    // This is an exact, case-sensitive match against the list, so a null or upper-case protocol
    // such as "HTTP" returns false.
    for (String element : ALLOWED_PROTOCOLS) {
      if (element.equals(protocol)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Inserts the topic hierarchy.
   * 
   * @param references The reference resolver.
   * @param cfg The insertion configuration.
   * @param cfg2 Optional content generation settings.
   * 
   * @throws ParseException If there's a problem parsing the outline.
   */
  public static void insertTemplate(ReferenceResolver references, InsertionConfig cfg, Optional<ConfigHolder> cfg2) throws ParseException {
    try {
      TabTreeNode treeStart = IndentTreeParser.buildTree(cfg.document);
      // The position is computed before any generation or insertion. It is a document Position, so
      // it follows the text as content is added.
      Position pos = computeInsertPosition(references, cfg);
      List<String> generated = Collections.emptyList();
      if (cfg2.isPresent()) {
        ConfigHolder configHolder = cfg2.get();
        String prompt = configHolder.getName();
        // Without a non-empty prompt the list stays empty, so every file falls back to its
        // template content.
        if (!isEmpty(prompt)) {
          generated = buildFileNames(cfg, prompt, configHolder.isEnabled());
        }
      }
      runInsertion(references, cfg, treeStart, pos, generated);
    } catch (BadLocationException | IOException | CancelledException ex) {
      final ApplicationContext appContext = ApplicationContext.getInstance();
      // Failures while reading the outline or generating contents, and a cancelled generation, end
      // here in an error message. A ParseException instead reaches the caller.
      appContext.showErrorMessage(ex);
    }
  }

  /**
   * Generates the contents of the new topics.
   */
  private static List<String> buildFileNames(InsertionConfig cfg, String prompt, boolean useWhole) throws BadLocationException, IOException, CancelledException {
    // The whole outline text, the template's sample content (read with a null URL) and the prompt
    // are passed to the generator. The returned list is consumed one entry per named outline node.
    String document = cfg.document.getText(0, cfg.document.getLength());
    String sample = null;
    EditorTemplate template = cfg.template;
    if (template instanceof EditorTemplateWithContent tws) {
      TemplateContentInfo ti = tws.getContentInfo(null);
      if (ti != null) {
        sample = ti.getContent();
      }
    }
    return AiGenerator.generateTopics(document, prompt, sample, useWhole);
  }

  /**
   * Perform insertion.
   */
  private static void runInsertion(final ReferenceResolver references, final InsertionConfig cfg, final TabTreeNode sheet, Position pos, List<String> nameList) {
    // The compound edit is opened before any insertion and closed in finally. A failure part way
    // therefore still ends the edit, keeping the references inserted so far.
    references.documentController.beginCompoundEdit();
    final ArrayList<TreePath> insertedPaths = new ArrayList<TreePath>();
    try {
      insertRecursively(
          sheet,
          references,
          cfg,
          pos,
          insertedPaths,
          nameList.iterator());
    } catch (Exception ex) {
      ApplicationContext appContext = ApplicationContext.getInstance();
      appContext.showErrorMessage(ex);
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug(ex.getMessage(), ex);
      }
    } finally {
      if(!insertedPaths.isEmpty()) {
        // The paths are copied to an array and selected in a task run later. Nodes inserted before
        // a failure are also selected.
        final TreePath[] paths = insertedPaths.toArray(new TreePath[insertedPaths.size()]);
        Runnable refreshRunnable = new Runnable() {
          @Override
          public void run() {
            references.treeController.selectPaths(paths);
          }
        };
        ClipboardUtil.runLater(refreshRunnable);
      }
      references.documentController.endCompoundEdit();
    }
  }

  /**
   * Calculate document position for insertion.
   */
  private static Position computeInsertPosition(ReferenceResolver references, InsertionConfig cfg) throws BadLocationException {
    // The flag passed is true only for the two child locations.
    AuthorNode node = RefactoringOperations.findTargetNode(
        references.nodeProvider.getNode(),
        cfg.location == InsertionConfig.InsertLocation.AS_FIRST_CHILD
        || cfg.location == InsertionConfig.InsertLocation.AS_LAST_CHILD);
    int offset = offsetFor(cfg.location, node);
    // A Position is used rather than a plain offset, so the place moves with edits made before
    // each insertion.
    return references.documentController.getDocumentModel().getContent().createPosition(offset);
  }

  /**
   * Calculate the right offset for the new topic given model state.
   */
  private static int offsetFor(InsertionConfig.InsertLocation where, AuthorNode node) {
    // Take a node spanning offsets 10 to 25: preceding sibling gives 10, last child gives 25, and
    // following sibling gives 26, just past the end. Any location not listed leaves 0.
    int offset = 0;
    switch (where) {
      case AS_FIRST_CHILD:
        offset = MapNodeOffsets.getFirstChildOffset(node);
        break;
      case AS_LAST_CHILD:
        offset = node.getEndOffset();
        break;
      case AS_PRECEDING_SIBLING:
        offset = node.getStartOffset();
        break;
      case AS_FOLLOWING_SIBLING:
        offset = node.getEndOffset() + 1;
        break;
    }
    return offset;
  }

  /**
   * Recursively creates the files for a hierarchy node and its children and
   * inserts references to them.
   */
  private static void insertRecursively(TabTreeNode node,
      ReferenceResolver references,
      InsertionConfig cfg,
      Position pos,
      ArrayList<TreePath> insertedPaths,
      Iterator<String> nameList)
      throws BadLocationException, IOException,
      ParserConfigurationException, SAXException,
      BuildException, AuthorOperationException,
      CancelledException {
    // The offset is read once, when this node is processed, so through the Position it reflects
    // earlier insertions.
    int offset = pos.getOffset();
    Position newPos = pos;
    if (node != null) {
      URL url = resolveTargetUrl(node.name, references.baseUrl, cfg, nameList);
      if (url != null) {
        AuthorDocumentControllerImpl docController = references.documentController;
        ArrayList<URL> toInsert = new ArrayList<URL>();
        toInsert.add(url);
        // The reference is inserted through invokeAndWait, so the new node exists before it is
        // looked up below.
        ApplicationContext.getInstance().invokeAndWait(
            () -> DitaElementUtil.insertReferences(docController, toInsert, null, offset));
        AuthorNode newNode = docController.getNodeAtOffset(offset + 1); // There
        // should
        // be a new node inserted at this position
        insertedPaths.add(new TreePath(references.treeController.getPathResolver().getPathToRoot(newNode)));
        // Children are inserted at the end offset of the new node, which places them inside it. A
        // node with a blank name passes its own position on, so its children land at the parent's
        // level.
        newPos = docController.getDocumentModel().getContent().createPosition(newNode.getEndOffset());
      }
      ArrayList children = node.children;
      if (children != null) {
        Iterator childIter = children.iterator();
        while (childIter.hasNext()) {
          TabTreeNode child = (TabTreeNode) childIter.next();
          // The outline is walked depth first, and the same name iterator is shared across the
          // recursion. Generated texts are therefore matched to names in that order.
          insertRecursively(child, references, cfg, newPos, insertedPaths, nameList);
        }
      }
    }
  }

  /**
   * Creates the file for a hierarchy node name, if the name is not empty.
   */
  private static URL resolveTargetUrl(String name, URL baseUrl, InsertionConfig cfg, Iterator<String> nameList)
      throws IOException, CancelledException {
    URL targetUrl = null;
    // Blank names create no file and do not consume a generated text.
    if (name != null && !"".equals(name.trim())) {
      String nextName = null;
      // When fewer texts were generated than there are names, the later files get null and use
      // template content.
      if (nameList != null && nameList.hasNext()) {
        nextName = nameList.next();
      }
      targetUrl = createFile(name, baseUrl, cfg, nextName);
    }
    return targetUrl;
  }

  /**
   * Creates a new file with the given content, or from the template if there
   * is no content.
   */
  private static URL createFile(String name, URL baseUrl, InsertionConfig cfg, String nextName) throws IOException, CancelledException {
    URL newUrl = null;
    try {
      // A null name means no unique name was found. It becomes an IOException, which stops the
      // whole insertion.
      String desiredName = uniqueFileName(name, baseUrl, cfg);
      if (desiredName != null) {
        EditorTemplate template = cfg.template;
        newUrl = new URL(baseUrl, desiredName + "." + template.getExtension());

        if (!isEmpty(nextName)) {
          // Generated DITA text gets its root id updated from the outline name and the file name
          // without extension. Markdown text is saved unchanged.
          if (!isMarkdownTemplate(template)) { 
            nextName = HrefResolver.updateRootId(
                name,
                URLUtil.removeExtension(URLUtil.extractFileName(newUrl)),
                nextName);
          }
          IOUtil.saveInURLWithUTF8(newUrl, nextName);
        } else {
          // Without generated text, only templates that carry content are written here.
          if (template instanceof EditorTemplateWithContent) {
            writeContent(name, template, newUrl);
          }
        }
      } else {
        throw new IOException("Unable to find a unique filename for \"" + name + "\"");
      }
    } catch (MalformedURLException ex) {
      // A malformed URL leaves the result null, so the caller skips inserting this node but still
      // processes its children.
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug("Failed to create the URL of the new file." + ex);
      }
    }
    return newUrl;
  }

  /**
   * Write content of newly created file.
   */
  private static void writeContent(String name, EditorTemplate template, URL newUrl) throws IOException, CancelledException {
    String url = newUrl.toExternalForm();
    TemplateContentInfo ti = ((EditorTemplateWithContent) template).getContentInfo(url);
    String content = ti != null ? ti.getContent() : "";
    if (isMarkdownTemplate(template)) {
      // For Markdown, this option replaces the template content with a template built from the
      // outline name.
      if (Options.getInstance().getBooleanProperty("new.dita.topic.use.file.name.for.root.id")) {
        content = NewDocumentTemplates.markdownTemplate(name, false);
      }
    } else {
      // Create a topic template. Calculates root id for the new topic.
      ContentTransformer transformer = new ContentTransformer() {
        @Override
        public String transform(String content, String url) {
          return HrefResolver.updateRootId(
              name,
              URLUtil.removeExtension(URLUtil.extractFileName(newUrl)),
              content);
        }
      };
      // Null content becomes empty before the root id is updated, and it is saved as empty as
      // well.
      content = transformer.transform(content != null ? content : "", url);
    }
    IOUtil.saveInURLWithUTF8(newUrl, content != null ? content : "");
  }

  /**
   * Check for markdown template
   */
  private static boolean isMarkdownTemplate(EditorTemplate template) {
    // The extension match is exact and case-sensitive.
    return "md".equals(template.getExtension()) || "markdown".equals(template.getExtension());
  }

  /**
   * Creates a unique file name using the prefix and suffix of the
   * configuration or else of the template.
   */
  private static String uniqueFileName(String name, URL baseUrl, InsertionConfig cfg) {
    EditorTemplate t = cfg.template;
    String prefix = "";
    // The configured prefix wins over the template's. Emptiness is checked before trimming, so a
    // configured prefix of spaces hides the template prefix and ends up empty. The suffix follows
    // the same rule.
    if (!isEmpty(cfg.prefix)) {
      prefix = cfg.prefix;
    } else if (!isEmpty(t.getFilenamePrefix())) {
      prefix = t.getFilenamePrefix();
    }
    prefix = prefix.trim();
    String suffix = "";
    if (!isEmpty(cfg.suffix)) {
      suffix = cfg.suffix;
    } else if (!isEmpty(t.getFilenameSuffix())) {
      suffix = t.getFilenameSuffix();
    }
    suffix = suffix.trim();
    return UniqueFileNames.generateUniqueNameWithLimit(baseUrl, name, prefix, suffix, t.getExtension(), 100);
  }

  /**
   * Check if string is null or empty.
   */
  private static boolean isEmpty(String str) {
    return str == null || str.isEmpty();
  }
}
