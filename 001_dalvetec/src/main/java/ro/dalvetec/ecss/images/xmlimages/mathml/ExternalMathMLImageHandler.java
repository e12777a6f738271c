package ro.dalvetec.ecss.images.xmlimages.mathml;

import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;

import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.cmdline.CmdLineInfo;
import ro.dalvetec.cmdline.CmdLineListener;
import ro.dalvetec.cmdline.CmdLineProcess;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.ecss.images.xmlimages.AbstractXMLImageHandler;
import ro.dalvetec.exml.ResourceStatus;
import ro.dalvetec.exml.editor.xmleditor.XmlEditHelper;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.errors.ErrorLog;
import ro.dalvetec.exml.workspace.api.images.handlers.CannotEditException;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageLayoutInformation;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageRenderingContext;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.EmbeddedImageContentProvider;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.ImageContentProvider;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.ui.application.ValidationTask;
import ro.dalvetec.ui.StringComparator;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Edit image handler that relies on an external MathML editor.  
 */
public class ExternalMathMLImageHandler extends AbstractMathMLImageHandler {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ExternalMathMLImageHandler.class.getName());

  /**
   * Translator for GUI messages. 
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * Handler used for rendering and as fallback for editing. 
   */
  private final AbstractXMLImageHandler imageHandler; 

  /**
   * Constructor.
   * 
   * @param imageHandler Handler used for rendering and as fallback for editing.
   */
  public ExternalMathMLImageHandler(AbstractXMLImageHandler imageHandler) {
    this.imageHandler = imageHandler;
  }
  
  @Override
  public String editImage(EmbeddedImageContentProvider urlProvider) throws CannotEditException {
    String contentURLString = null;
    boolean editWithDefaultHandler = false;
    
    String cmdLine = Options.getInstance().getStringProperty("external.mathml.editor.command.line");
    // An unset or empty command line falls back to the wrapped handler.
    if(cmdLine != null && !cmdLine.isEmpty()) {
      try {
        //Create temp. file with the MathML content
        File tmpFile = createTempMathMLFile();
        
        String content = urlProvider.getImageSerializedContent();
        TokenMarkedDocument doc = createDocument(content);
        NamespaceMapping proxy = findProxyNamespace(doc);
        if(proxy != null) {
          // Remove the root xmlns=.  
          content = removeRootXmlns(doc, content);
          // Bind the proxy namespace to the empty prefix
          String proxyPrefix = proxy.getPrefix();
          String namespaceUri = proxy.getNamespace();
          String hidePrefix = "";
          
          // The proxy namespace is bound to the empty prefix so the external editor sees
          // unprefixed MathML. For example, m:math with xmlns:m becomes math in the default
          // namespace. Line 123 reverses this after editing.
          content = applyNamespaceSettings(doc, content, proxyPrefix, namespaceUri, hidePrefix);  
        }
        
        // Write it to the temp. file
        try(Writer writer = EncodingDetector.getInstance().createWriter(
            new FileOutputStream(tmpFile), 
            "UTF8",
            "UTF8", 
            false)) {

          writer.write(content);
        }
        // The timestamp is taken after the writer is closed, so the write above does not count as
        // an edit by the user.
        long oldModificationTime = tmpFile.lastModified();
        
        //Launch external application
        String mathmlURLString = URLUtil.convertToURL(tmpFile.getAbsolutePath()).toExternalForm();
        
        // Editor variables in the configured command line are expanded against the temporary
        // file's URL.
        boolean userClosedDocument = launchExternalEditor(EditorVariables.expandEditorVariables(cmdLine, mathmlURLString));
  
        // If the MathML was changed read it back from the temporary file
        if(userClosedDocument & oldModificationTime != tmpFile.lastModified()) {
          contentURLString = IOUtil.readFile(tmpFile, "UTF8");
          // Restore the namespace bindings 
          if(proxy != null) {
            // Bind the namespace back to the proxy prefix
            contentURLString = applyNamespaceSettings(createDocument(contentURLString), contentURLString, "", proxy.getNamespace(), proxy.getPrefix());
          }
        }
      } catch(Exception e) {
        // Any failure in the external-editor path is logged and rethrown. It never falls back to
        // the default handler.
        ErrorLog.logError(e.getMessage());
        logger.debug(e.getMessage(), e);

        throw new CannotEditException("Could not launch external MathML editor: " +  cmdLine + "\n\nPlease check the external application configured in the 'Editor / Edit Modes / Author / MathML' preferences page is properly installed.", e);
      }
    } else {
      editWithDefaultHandler = true;
    }
    
    if(editWithDefaultHandler) {
      // Leave the default behavior.
      contentURLString = imageHandler.editImage(urlProvider);
    }
    
    return contentURLString;
  }

  /**
   * Launch the external application that will edit the MathML image.
   * 
   * @param cmdLine Command line to execute.
   * @return <code>true</code> if the external application exited with code 0, <code>false</code> otherwise.
   * @throws IOException
   */
  private boolean launchExternalEditor(String cmdLine) throws IOException {
    //Create the new process
    final boolean [] success = new boolean [] {false};
    final String [] errorMessage = new String [] {null};
    final CmdLineProcess cmdLine2 = createCmdLine(cmdLine);
    cmdLine2.addListener(new CmdLineListener() {
      @Override
      public void processExited(int exitCode) {
        //Set true only if everything was ok
        if(exitCode == 0) {
          success[0] = true;
        }
      }
      @Override
      public void errorOccurred(String message) {
        errorMessage[0] = message;
      }
      @Override
      public void lineReceived(String line, String metadata) {}
      @Override
      public void outputReceived(String line) {
      }
      @Override
      public void errorReceived(String line) {}
    });
    
    //Show progress dialog
    final ResourceStatus dialog = 
        ApplicationContext.getInstance().createConfirmDialog(
            translator.getString("Editing_mathml"), 
            translator.getString("Waiting_external_mathml_editor"), 
            new String[] {
                   translator.getString("Cancel")
        });

    //Create and start separate thread
    new SearchWorkerThread(new ValidationTask() {
      @Override
      public void execute() {
        cmdLine2.runAndWait();
        dialog.closeDialog();
      }
    }, "ExternalMathMLEditorThread").start();
    
    //This call will block you in the GUI thread
    dialog.showDialog();
    
    boolean saved = success[0];
    
    //Clean up
    cmdLine2.dispose();
    
    //Throw nested exception if the process reported an error
    if(errorMessage[0] != null) {
      // A process error takes precedence over the exit code. editImage wraps it in
      // CannotEditException.
      throw new IOException(errorMessage[0]);
    }
    return saved;
  }

  @Override
  public Image getImage(ImageContentProvider contentProvider,
      ImageRenderingContext renderingContext) throws IOException {
    // Rendering always goes through the wrapped handler. Without one, no image can be produced.
    if(imageHandler != null) {
      return imageHandler.getImage(contentProvider, renderingContext);
    } else {
      throw new IOException("Could not read MathML resource: " + contentProvider.getUrl());
    }
  }
  
  @Override
  public ImageLayoutInformation getImageLayoutInformation(ImageContentProvider contentProvider,
      ImageRenderingContext renderingContext) throws IOException {
    if(imageHandler != null) {
      return imageHandler.getImageLayoutInformation(contentProvider, renderingContext);
    } else {
      throw new IOException("Could not get image size for " + contentProvider.getUrl());
    }
  }

  /**
   * Create a command line object that edits the given URL.
   * 
   * @param cmdLine The command line to execute.
   * @return The prepare command line to execute.
   */
  protected CmdLineProcess createCmdLine(String cmdLine) {
    return new CmdLineProcess(new CmdLineInfo(cmdLine, "ExternalMathMLEditor", ""));
  }
  
  /**
   * Create a temporally file in order to save there the MathML image 
   * for the external editor.
   * 
   * @return the temporally created file.
   * @throws IOException
   */
  protected File createTempMathMLFile() throws IOException {
    // Create the temp. file
    File tmpFile = TemporaryFilesFactory.createTempFile("MathML-", ".mml");

    // Delete temp. file on exit
    TemporaryFilesFactory.deleteOnExitOnDesktopApp(tmpFile);
    // The file is scheduled for deletion only in the desktop application.
    return tmpFile;
  }
  
  /**
   * Create a document from the given content.
   * 
   * @param content Content to create a document from.
   * 
   * @return The document.
   */
  private TokenMarkedDocument createDocument(String content) {
    // Live parsing is enabled before the text is inserted, so the later getLiveTreeModel calls
    // have a parsed tree.
    TokenMarkedDocument doc = new TokenMarkedDocument(new XMLLexerTokenMarker(), false, true);
    try {
      doc.setLiveParsing(true);
      doc.insertString(0, content, null);
    } catch (BadLocationException e) {
      // If the insert fails, the document is returned anyway and may be empty.
      logger.error(String.valueOf(e), e);
    }
    return doc;
  }
  
  /**
   * Find the namespace bound to the prefix of the root element.
   * 
   * @param doc Document.
   * @return The prefix mapping, or null if not found.
   */
  private NamespaceMapping findProxyNamespace(TokenMarkedDocument doc) {
    NamespaceMapping namespaceMapping = null;

    LiveTreeModel liveTree = doc.getLiveTreeModel();
    if(liveTree != null) {
      ITokenItem root = (ITokenItem) liveTree.getRoot();
      String prefix = BasicXmlUtil.getProxy(root.getName());
      if(prefix != null && !prefix.isEmpty()) {
        try {
          // The offset points just past the root's qualified name, inside its start tag, so the
          // context includes the root's own namespace declarations. A root "m:math" at column 4
          // gives the line start + 4 + 6. The +1 converts the root's line for
          // getOffsetOfLineStart.
          int contextOffset =
              doc.getOffsetOfLineStart(root.getLine() + 1) + root.getColumn() + root.getName().length();
          String ns = new XmlContextProvider(contextOffset, doc).getContext().getPrefixNamespaceMapping().getNamespaceForPrefix(prefix);
          if(ns != null && !ns.isEmpty()) {
            namespaceMapping = new NamespaceMapping(prefix, ns);
          }
        } catch (BadLocationException e) {
          // If the offset is invalid, no proxy namespace is reported and the content is used
          // unchanged.
          logger.debug(e.getMessage(), e);
        }
      }
    }
    
    return namespaceMapping;
  }
  
  /**
   * Remove root xmlns= namespace binding
   * 
   * @param doc Document.
   * @param content Content to process.
   * @return The content without the root xmlns binding, or the given content if nothing was removed.
   */
  private String removeRootXmlns(TokenMarkedDocument doc, String content) {
    
    String changedContext = content;
    LiveTreeModel liveTree = doc.getLiveTreeModel();
    if(liveTree != null) {
      ITokenItem root = (ITokenItem) liveTree.getRoot();
      try {
        boolean change = false;
        int contextOffset =
            doc.getOffsetOfLineStart(root.getLine() + 1) + root.getColumn() + root.getName().length();
        Attribute[] rootAttributes = new XmlContextProvider(contextOffset, doc).getContext().getRootAttributes();
        for (int i = 0; i < rootAttributes.length; i++) {
          Attribute element = rootAttributes[i];
          if ("xmlns".equals(element.getLocalName())) {
            // This removes from the attribute name start through one character past
            // getValueEndOffset. Only the first matching attribute is removed, because of the
            // break.
            doc.remove(element.getNameStartOffset(), element.getValueEndOffset() - element.getNameStartOffset() + 1);
            change = true;
            break;
          }
        }
        if (change) {
          // The text is read back only if an attribute was actually removed.
          changedContext = doc.getText(0, doc.getLength());
        }
      } catch (BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return changedContext;
  }
  
  /**
   * Apply a namespace binding.
   * 
   * @param doc Document.
   * @param content Content returned if the document text cannot be read.
   * @param hide Prefix to be replaced.
   * @param show Namespace URI.
   * @param prefixToShow Prefix to be applied.
   * 
   * @return The value of the document after applying the namespace change.
   */
  private String applyNamespaceSettings(TokenMarkedDocument doc, String content, String hide, String show,
      String prefixToShow) {
    // Apply a namespace binding: bind the namespace URI to the new prefix instead of the old one.
    XmlEditHelper.applyNamespaceBinding(doc, 0, hide, show, prefixToShow,
        3, false,
        new StringComparator() {
          @Override
          protected int compareStrings(String prefix, String namespace) {
            // Every prefix/namespace pair compares as equal.
            return 0;
          }
        });
    String changedContext = content;
    try {
      // If reading the text fails, the content passed in is returned unchanged.
      changedContext = doc.getText(0, doc.getLength());
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
    
    return changedContext;
  }
}
