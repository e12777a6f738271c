package ro.dalvetec.ecss.component.ui.actions;

import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.AuthorClipboardTransferable;
import ro.dalvetec.ecss.AuthorTransferable;
import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.AuthorTransferredObject;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.component.layout.LayoutComponent;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.builder.WhitespaceNormalizer;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.AuthorPasteListener;
import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.exml.editor.ImagePasteListener;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.serialize.state.SpaceMode;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.xml.XhtmlSerializer;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Handle paste actions.
 */
public class PasteHandler extends ClipboardHelper {
  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(PasteHandler.class.getName());

  /**
   * The translator.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Pattern for remote image content.
   */
  private static final Pattern remoteImagePattern = Pattern.compile("\\s*(<meta[^>]+>)?\\s*<img\\s*.*\\s*src\\s*=\\s*\"https?://[^>]+/?>");

  /**
   * Pattern for fragment image content.
   */
  private static final Pattern fragmentImagePattern = Pattern.compile("(<!--StartFragment-->|<body>)\\s*<img\\s*.*\\s*src\\s*=\\s*\"http[^>]+>(<!--EndFragment-->|</body>)");

  /**
   * @param authorComponent {@link AuthorComponent}
   * @param authorPasteListener {@link AuthorPasteListener}
   * @param imagePasteListener {@link ImagePasteListener}
   * @param useCaret if caret is used
   * @param offset offset
   * @param keepSelection if selection is kept
   * @param handleFocus a flag that signals handling the focus
   * @param xmlInsertMode insert mode 
   * @param systemSelection if system selection is used
   * 
   * @throws UnsupportedFlavorException if a clipboard flavor is not supported
   * @throws IOException if reading the clipboard fails
   */
  public static void paste(
      AuthorComponent authorComponent,
      AuthorPasteListener authorPasteListener,
      ImagePasteListener imagePasteListener,
      boolean useCaret,
      int offset,
      boolean keepSelection, 
      boolean handleFocus,
      int xmlInsertMode,
      boolean systemSelection) 
      throws UnsupportedFlavorException, IOException {
    new PasteHandler().pasteClipboard(
        authorComponent, authorPasteListener, imagePasteListener, useCaret, offset, keepSelection, handleFocus, xmlInsertMode, systemSelection);
  }
  
  /**
   * Do the actual paste.
   */
  public void pasteClipboard(
      AuthorComponent authorComponent,
      AuthorPasteListener authorPasteListener,
      ImagePasteListener imagePasteListener,
      boolean useCaret,
      int offset,
      boolean keepSelection, 
      boolean handleFocus,
      int xmlInsertMode, 
      boolean systemSelection) 
      throws UnsupportedFlavorException, IOException {
    // Paste image or url.
    boolean pasted = false;
    
    if (!pasted && authorPasteListener != null) {
      // Try for urls
      if (log.isDebugEnabled()) {
        log.debug("authorPasteListener found");
      }

      List urls = getClipboardUrls(true);
      if (urls != null && !urls.isEmpty()) {
        //Get the first...
        if (urls.size() == 1) {
          URL url = (URL)urls.get(0);
          // If the URL points to a temporary or remote location, try to paste it as an image.
          File absoluteFileFromFileUrl = URLUtil.getAbsoluteFileFromFileUrl(url);
          String tempDir = System.getProperty("java.io.tmpdir");

          boolean isComesFromTempLocation = false;

          if (absoluteFileFromFileUrl != null && tempDir != null) {
            isComesFromTempLocation = FileSystemUtil.isAncestor(new File(tempDir), absoluteFileFromFileUrl);
          }

          if (isComesFromTempLocation || !URLUtil.isFromLocalDrive(url)) {
            if (MimeTypeUtil.canPasteAsImage(url)) {
              pasted = pasteImage(authorComponent, imagePasteListener, useCaret, offset);
            }
          }
        }

        if (!pasted) {
          if (!useCaret) {
            authorComponent.getAPISelectionModel().moveTo(offset);
          }
          authorPasteListener.urlsPasted(urls);
          pasted = true;
        }
      }
    } 
    
    if (!pasted) {
      // Higher priority : XHTML content
      boolean hasXhtmlApiFlavor = hasXhtmlFlavor(authorPasteListener);

      String cHtml = null;
      
      boolean spacePreserveMode = false;
      
      // Try determine the default behavior (convert to XHTML or not) according to xml:space attribute. 
      try {
        if (authorComponent != null && authorComponent.getController() != null) {
          AuthorNode node = authorComponent.getController().getNodeAtOffset( 
              useCaret ? authorComponent.getAPISelectionModel().getCaretOffset() : offset);
          
          if (node instanceof ContainerNode) {
            spacePreserveMode = 
                WhitespaceNormalizer.getEffectiveSpaceMode((ContainerNode)node) == SpaceMode.SPACE_PRESERVE;
          }
        }
      } catch (BadLocationException e) {
        // ignore
      }

      if (authorPasteListener != null && authorPasteListener.isXHTMLPasteSupported()
          && authorComponent != null && authorComponent.getController() != null) {
        // Maybe paste the link and not the HTML content.
        Options options = Options.getInstance();
        if (options.getBooleanProperty("author.convert.pasted.urls.to.links")) {
          URL url = getClipboardUrl();
          if (url != null) {
            if (!spacePreserveMode || options.getBooleanProperty("author.convert.external.content.space.preserve")) {
              // Paste the link outside xml:space="preserve", or inside it if the user setting is enabled.
              List urls = new ArrayList();
              urls.add(url);
              authorPasteListener.urlsPasted(urls);
              pasted = true;
            }
          }
        }
        
        if (!pasted) {
          if (!spacePreserveMode) {
            if (!hasXhtmlApiFlavor) {
              // Determine the clipboard HTML content from the plain text.
              cHtml = getClipboardHtml();
              if (cHtml != null) {
                hasXhtmlApiFlavor = true;
              }
            }
          } else {
            if (hasXhtmlApiFlavor) {
              if (!options.getBooleanProperty("author.convert.external.content.space.preserve")) {
                // If user option is off, don't use XHTML.
                hasXhtmlApiFlavor = false;
              }
            }
          }
        }
      }
      
      if (!pasted) {
        boolean pastedClipboardObj = pasteClipboardObject(
            authorComponent, offset, keepSelection, xmlInsertMode, useCaret, systemSelection, handleFocus, 
            false, hasXhtmlApiFlavor);
        
        if (log.isDebugEnabled()) {
          log.debug("pastedClipboardObj: " + pastedClipboardObj);
        }
        
        pasted = pastedClipboardObj;
        
        if (!pasted) {
          // If XHTML content is available
          if (!pasted && authorPasteListener != null && authorPasteListener.isXHTMLPasteSupported()) {
            String html = cHtml;
            if (html == null) {
              if (log.isDebugEnabled()) {
                log.debug("try XHTML content");
              }
              html = XhtmlFlavorReader.readXhtml(getClipboardContents());
            }
            
            if (html != null && (remoteImagePattern.matcher(html).lookingAt() ||
                fragmentImagePattern.matcher(html).find())) {
              // The html content is only pointing to a remote image.
              pasted = pasteImage(authorComponent, imagePasteListener, useCaret, offset);
              if (!pasted) {
                pasted = pasteXhtml(html, authorComponent, authorPasteListener, useCaret, offset,
                    keepSelection, handleFocus, xmlInsertMode, systemSelection);
              }
            } else {
              // Paste the XHTML content.
              pasted = pasteXhtml(html, authorComponent, authorPasteListener, useCaret, offset, keepSelection,
                  handleFocus, xmlInsertMode, systemSelection);
            }
          }
          
          // Try to paste an image last.
          if (!pasted) {
            pastedClipboardObj = pasteImage(authorComponent, imagePasteListener, useCaret, offset);
          }
        }
      }
    }
  }

  /**
   * Paste an embedded XHTML.
   * 
   * @param cHtml The HTML content. 
   * @param authorComponent AuthorComponent.
   * @param authorPasteListener Paste listener.
   * @param useCaret Use caret.
   * @param offset Offset.
   * @param keepSelection Keep the selection.
   * @param handleFocus Flag that signals if the component should have the focus after paste. 
   * @param xmlInsertMode The insert mode.
   * @param systemSelection <code>true</code> list the system selection clipboard.
   * 
   * @return <code>true</code> if content was pasted.
   * @throws UnsupportedFlavorException if a clipboard flavor is not supported
   * @throws IOException if reading the clipboard fails
   */
  private boolean pasteXhtml(
      String cHtml,
      AuthorComponent authorComponent,
      AuthorPasteListener authorPasteListener, 
      boolean useCaret, 
      int offset, 
      boolean keepSelection,
      boolean handleFocus, 
      int xmlInsertMode, 
      boolean systemSelection) throws IOException, UnsupportedFlavorException {
    boolean pasted;
    String xhtml = null;
    try {
      if (cHtml != null) {
        if (log.isDebugEnabled()) {
          log.debug("=========== INITIAL:\n" + cHtml);
        }
        
        // Clean and normalize the text/html content
        xhtml = XhtmlSerializer.formatXhtmlWithDtd(
            new InputSource(new StringReader(fixLinuxEncoding(cHtml))), false, 2, 100, true);
        
        if (log.isDebugEnabled()) {
          log.debug("=========== AFTER XHTML IMPORT:\n" + xhtml);
        }
      }
    } catch (Throwable t) {
      // Do not stop the processing.
      if (ApplicationContext.getInstance() != null) {
        ApplicationContext.getInstance().showWarningMessage(
            "Could not retrieve the HTML content from the clipboard."
                + "\nThe text content will be used instead."
                + "\nReason:" + t.getMessage(),
            t);
      }
      
      log.error(t.getMessage(), t);
    }
    
    if (!useCaret) {
      authorComponent.getAPISelectionModel().moveTo(offset);
    }
    
    if (xhtml != null) {
      authorPasteListener.xhtmlPasted(new StringReader(xhtml));
      pasted = true;
    } else {
      pasted = pasteClipboardObject(
          authorComponent, offset, keepSelection, xmlInsertMode, useCaret, systemSelection, handleFocus, true, 
          false);
    }
    return pasted;
  }
  
  /**
   * Try to paste the content as image. 
   * 
   * @param authorComponent Component.
   * @param imagePasteListener Image listener.
   * @param useCaret Use caret.
   * @param offset Document offset.
   * 
   * @return <code>true</code> if an image was pasted.
   */
  private boolean pasteImage(
      AuthorComponent authorComponent, ImagePasteListener imagePasteListener, boolean useCaret, int offset) {
    boolean pasted = false;
    if (imagePasteListener != null) {
      Image cImage = getClipboardImage();
      if (cImage != null) {
        if (!useCaret) {
          authorComponent.getAPISelectionModel().moveTo(offset);
        }
        imagePasteListener.imagePasted(cImage);
        pasted = true;
      }
    }
    return pasted;
  }
  
  /**
   * Return the first URL found in the clipboard, if any.
   * 
   * @return The URL found in the clipboard or <code>null</code>.
   */
  private URL getClipboardUrl() {
    URL cUrl = null;
    Transferable t = getClipboardContents();
    if (t != null) {
      // Get first the plain text flavor
      DataFlavor dataFlavor = findTextFlavor(t.getTransferDataFlavors());
      if(dataFlavor != null) {
        Reader reader = null;
        try {
          reader = dataFlavor.getReaderForText(t);
          String content = IOUtil.read(reader).toString();
          cUrl = ClipboardConverter.toUrl(content);
        } catch (Exception e) {
          // Cannot get the clipboard as text
          if (reader != null) {
            try {
              reader.close();
            } catch (IOException e1) {
              log.debug(e1.getMessage(), e1);
            }
          }
        }
      }
    }
    
    return cUrl;
  }
  
  /**
   * Return the content of the clipboard as XHTML, if possible.
   * 
   * @return  The content of the clipboard as XHTML, if possible, otherwise {@code null}. 
   * 
   * @throws UnsupportedFlavorException Not supported flavour.
   * @throws IOException If reading the clipboard fails.
   */
  private String getClipboardHtml() throws UnsupportedFlavorException, IOException {
    // Try to get the clipboard content as plain text.
    Transferable t = getClipboardContents();
    String html = null;
    if (t != null) {
      DataFlavor dataFlavor = findTextFlavor(t.getTransferDataFlavors());
      if(dataFlavor != null) {
        html = ClipboardConverter.convertToHtml(dataFlavor.getReaderForText(t));
      }
    }
    return  html;
  }
  
  /**
   * Paste the clipboard content in the given viewport.
   * @param viewport The viewport.
   * @return <code>true</code> if pasted.
   * @throws IOException
   * @throws UnsupportedFlavorException
   */
  public static boolean pasteIntoViewport(IAuthorViewport viewport) throws IOException, UnsupportedFlavorException {
    return new PasteHandler().pasteClipboardObject(viewport, -1, false, 
        3, true, false, true, true, false);
  }
  
  /**
   * Do the paste
   * 
   * @param authorComponent The editor component.
   * @param offset The paste offset.
   * @param keepSelection If {@code true}, it keeps the selection.
   * @param xmlInsertMode The insert mode.
   * @param useCaret If {@code true}, the caret position is used instead of <code>offset</code>.
   * @param useSystemSelection <code>true</code> list the system selection clipboard.
   * @param handleFocus a flag that signals the focus of the component
   * @param skipNativeObject <code>true</code> to skip the native Author objects.
   * @param hasXhtmlApiFlavor <code>true</code> if there is a XHTML flavour.
   * @return true if paste was done.
   * @throws IOException 
   * @throws UnsupportedFlavorException 
   * 
   */
  private boolean pasteClipboardObject(
      AuthorComponent authorComponent, int offset, boolean keepSelection, int xmlInsertMode, boolean useCaret, 
      boolean useSystemSelection, boolean handleFocus, boolean skipNativeObject, boolean hasXhtmlApiFlavor) throws IOException, UnsupportedFlavorException {
    if (log.isDebugEnabled()) {
      log.debug("ignoreTextContent: " + hasXhtmlApiFlavor);
    }
    
    AuthorClipboardObject cObj = readClipboardObject(useSystemSelection, skipNativeObject, hasXhtmlApiFlavor);
    
    if (cObj != null) {
      if (!useCaret) {
        authorComponent.getAPISelectionModel().moveTo(offset);
      }
      
      try {
        // Pastes the given AuthorClipboardObject.
        authorComponent.getActionsSupport().pasteFragment(
            cObj,  
            true, keepSelection, xmlInsertMode, 4, null);
      } catch (InvalidEditException ex) {
        // BAD operation
        if(ex.isPresentToUser()) {
          String actionKey = null;
          String message = null;
          if(ex.isShowLinkToSchemaAwarePreferences()) {
            actionKey = "key.author.editor.schema.aware.option.pane";
            message = messages.getString("Schema_aware_preferences");
          }
          authorComponent.showWarningMessage(ex.getTitle(), ex.getMessage(), actionKey, message, false);
        }
      }
      
      if (handleFocus) {
        // Transfer the keyboard focus to the host after paste.
        if (authorComponent instanceof IAuthorViewport) {
          LayoutComponent viewport = (LayoutComponent)authorComponent;
          viewport.getHost().requestFocusFor(viewport.getHost());
        }
      }
    } else {
      return false;
    }
    
    return true;
  }

  /**
   * Return the image contained into the Clipboard.
   *
   * @return Clipboard image or null.
   */
  private Image getClipboardImage() {
    // Get the clipboard contents.
    Transferable transferable = getClipboardContents();

    try {
      if (transferable != null && transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
        return ((Image)transferable.getTransferData(DataFlavor.imageFlavor));
      }

    } catch (IOException ex) {
      log.error("Drop rejected, because: ", ex);
    } catch (UnsupportedFlavorException ex) {
      log.error("Drop rejected, because: ", ex);
    }

    return null;
  }

  /**
   * Return true if an XHTML flavor is available.
   *
   * @return <code>true</code> if XHTML is available.
   */
  private boolean hasXhtmlFlavor(
      AuthorPasteListener authorPasteListener) {
    Transferable clipboard = getClipboardContents();

    if (clipboard != null &&
        authorPasteListener != null &&
        authorPasteListener.isXHTMLPasteSupported()) {
      // Check if can paste XHTML
      DataFlavor[] flavors = clipboard.getTransferDataFlavors();

      for (int i = 0; i < flavors.length; i++) {
        if (XhtmlFlavorReader.isXhtmlFlavor(flavors[i])) {
          // Found XHTML
          return true;
        }
      }
      
    }
    return false;
  }

  /**
   * Read the clipboard object.
   * 
   * @param useSystemSelection <code>true</code> to list the system selection clipboard.
   * @param skipNativeObject <code>true</code> to skip the native Author objects.
   * @param skipTextFlavor <code>true</code> to skip the text object.
   * 
   * @return The author objects or <code>null</code>.
   * @throws IOException an error specific to the operation occurred at the IO level
   * @throws UnsupportedFlavorException for an unsupported DataFlavor
   */
  public static AuthorClipboardObject getClipboardObject(
      boolean useSystemSelection, boolean skipNativeObject, boolean skipTextFlavor) 
          throws IOException, UnsupportedFlavorException {
    return new PasteHandler().readClipboardObject(useSystemSelection, skipNativeObject, skipTextFlavor);
  }
  
  /**
   * Return the contents of the clipboard as Author objects.
   * 
   * @param useSystemSelection If <code>true</code> list the system selection clipboard.
   * @param skipNativeObject If <code>true</code> skip the native Author objects.
   * @param skipTextFlavor If <code>true</code> skip the text object.
   *  
   * @return The clipboard contents as Author object or <code>null</code>.
   * @throws UnsupportedFlavorException if a clipboard flavor is not supported
   * @throws IOException if reading the clipboard fails
   */
  protected AuthorClipboardObject readClipboardObject(
      boolean useSystemSelection, boolean skipNativeObject, boolean skipTextFlavor) throws IOException,
  UnsupportedFlavorException {
    Transferable t = null;
    if (useSystemSelection) {
      Clipboard systemSelection = Toolkit.getDefaultToolkit().getSystemSelection();
      t = getContents(systemSelection);
    } else {
      t = getClipboardContents();
    }
    
    AuthorClipboardObject cObj = null;

    if (t != null) {
      if (!skipNativeObject && t.isDataFlavorSupported(AuthorTransferable.AUTHOR_NODES_FLAVOR)) {
        // Try to get the internal author format.
        try {
          cObj = (AuthorClipboardObject) t.getTransferData(AuthorTransferable.AUTHOR_NODES_FLAVOR);
        } catch (UnsupportedFlavorException ex) {
          log.error(ex.getMessage(), ex);
        } catch (IOException ex) {
          log.error(ex.getMessage(), ex);
        }
      }
    
      if (cObj == null) {
        if (!skipNativeObject && t.isDataFlavorSupported(AuthorClipboardTransferable.AUTHOR_CLIPBOARD_FLAVOR)) {
          cObj = (AuthorClipboardObject) t.getTransferData(AuthorClipboardTransferable.AUTHOR_CLIPBOARD_FLAVOR);
        } else {
          // Generic plain text transfer (using plain text flavor).
          if (!skipTextFlavor) {
            // Try get the clipboard as plain text.
            DataFlavor dataFlavor = findTextFlavor(t.getTransferDataFlavors());
            if (dataFlavor != null) {
              String content = IOUtil.read(dataFlavor.getReaderForText(t)).toString();
              cObj = new AuthorClipboardObject(content, null, null);
            }
          }
        }
      }
    }
    
    return cObj;
  }

  /**
   * Traverse the transferable flavors and for locate the best text flavor.
   * 
   * @param flavors The list of flavors to analyze.
   * @return The best text flavor. Null if none found.
   */
  private static DataFlavor findTextFlavor(DataFlavor[] flavors) {
    DataFlavor remoteJVMFlavor = null;
    DataFlavor stringFlavor = null;
    
    for (int i = 0; i < flavors.length; i++) {
      String mimeType = flavors[i].getMimeType();

      if(mimeType.startsWith("text/plain")) {
        // Standard plain text
        return flavors[i];
      }
      
      if(remoteJVMFlavor == null && mimeType.startsWith("application/x-java-jvm-local-objectref") && flavors[i].getRepresentationClass() == String.class) {
        // Local JVM object reference to a String
        remoteJVMFlavor = flavors[i];
      } 
      else if(stringFlavor == null && flavors[i].equals(DataFlavor.stringFlavor)) {
        stringFlavor = flavors[i];
      }
    }
    
    if(remoteJVMFlavor != null) {
      return remoteJVMFlavor;
    }
    if(stringFlavor != null) {
      return stringFlavor;
    }

    return null;
  }

  /**
   * Utility method for drag and drop purposes.<br>
   * Intended to read DnD Author transferable objects.<br>
   * Reads the Transferable content, according to its priorities.
   * 
   * @param t The transferable object.
   * @param allowAuthorFormat Allow Author native format. 
   * @param parseXhtml If <code>true</code> parse the given transferable into XHTML.
   * @param readText If <code>true</code> read the transferable text content.
   * @return The author objects.
   * @throws IOException if reading the transferable fails
   * @throws UnsupportedFlavorException if a flavor is not supported
   */
  public static AuthorTransferredObject getTransferredObject(
      Transferable t,
      boolean allowAuthorFormat,
      boolean parseXhtml,
      boolean readText) throws UnsupportedFlavorException, IOException {
    AuthorTransferredObject cObj = null;

    if (allowAuthorFormat && t.isDataFlavorSupported(AuthorTransferable.AUTHOR_NODES_FLAVOR)) {
      // Try to get the internal author format.
      try {
        cObj = (AuthorTransferredObject) t.getTransferData(
            AuthorTransferable.AUTHOR_NODES_FLAVOR);
      } catch (UnsupportedFlavorException ex) {
        log.error(ex.getMessage(), ex);
      } catch (IOException ex) {
        log.error(ex.getMessage(), ex);
      }
    }

    if (cObj == null) {
      if (allowAuthorFormat && t.isDataFlavorSupported(AuthorTransferable.AUTHOR_NODES_FLAVOR)) {
        try {
          cObj = (AuthorTransferredObject) t.getTransferData(
              AuthorTransferable.AUTHOR_NODES_FLAVOR);
        } catch (UnsupportedFlavorException ex) {
          log.error(ex.getMessage(), ex);
        } catch (IOException ex) {
          log.error(ex.getMessage(), ex);
        }
      } else {
        // Generic plain text transfer (using plain text flavor).
        DataFlavor dataFlavor = findTextFlavor(t.getTransferDataFlavors());
        if (dataFlavor != null) {
          String text = "";
          if(readText) {
            text = IOUtil.read(dataFlavor.getReaderForText(t)).toString();
          }
          String xhtml = null;
          if (parseXhtml) {
            // Include also the XHTML content of the transfer.
            try {
              Reader reader = XhtmlFlavorReader.getXhtmlReader(t);
              if (reader != null) {
                String content = IOUtil.read(reader).toString();
                if (log.isDebugEnabled()) {
                  log.debug("Dropped XHTML:" + content);
                }
                xhtml = XhtmlSerializer.formatXhtml(
                    new InputSource(new StringReader(fixLinuxEncoding(content))), false, 2, 100);
              }
            } catch (Exception e) {
              log.error(e.getMessage(), e);
            }
          }
          
          cObj = new AuthorTransferredObject(text, xhtml, null, null, null, null, null);
        }
      }
    }

    return cObj;
  }

  /**
   * On Linux, decode content that was received as UTF-16 bytes.
   * 
   * @param content The HTML content.
   * 
   * @return The decoded content.
   */
  private static String fixLinuxEncoding(String content) {
    if (PlatformDetector.isLinux() &&
        content.length() > 2 &&
        ((content.charAt(0) == '\uFFFD' && content.charAt(1) == '\uFFFD') || 
          (content.charAt(1) == '\u0000'))) {
      // This is a UTF-16 text.
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // Apply UTF-16 heading
      bos.write(0xFF);
      bos.write(0xFE);
      for (int cnt = 2; cnt < content.length(); cnt++) {
        bos.write((byte)content.charAt(cnt));
      }
      
      try {
        content = IOUtil.read(
            EncodingDetector.getInstance().createReader(
                new ByteArrayInputStream(bos.toByteArray()), "", null, "UTF-8", 
                new ArrayList<Byte>())).toString();
      } catch (IOException e) {
        log.warn(e.getMessage(), e);
      }
    }
    
    return content;
  }

  /**
   * Perform a copy action. Called when a Copy/Cut action is performed.
   *  
   * @param editorComponent The editor component.
   * @param performCutAction <code>true</code> for cut, <code>false</code> for copy.
   * @param systemSelection <code>true</code> list the system selection clipboard.
   */
  public static void copyOrCutToClipboard(IAuthorViewport editorComponent, boolean performCutAction, boolean systemSelection) {
    try {
      AuthorClipboardObject object = null;
      if (performCutAction) {
        object = editorComponent.getMultipleSelectionActionsSupport().cut();
      } else {
        object = editorComponent.getMultipleSelectionActionsSupport().copy();
      }
      // Actually do the copy in the clipboard if the object that was returned has something in it
      if (object != null) {
        Clipboard clipboard = null;
        if (systemSelection) {
          clipboard = Toolkit.getDefaultToolkit().getSystemSelection();
        } else {
          clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        }
        
        if (clipboard != null) {
          setContents(clipboard, new AuthorTransferable(object), null);

          // The copy or cut operation was performed so the selection should be transferred back to the editor.
          editorComponent.getHost().requestFocusFor(editorComponent.getHost());
        } else {
          log.warn("No clipboard available, use system selection clipboard: " + systemSelection);
        }
      }
    } catch (BadLocationException ex) {
      log.error(ex.getMessage(), ex);
    } catch (InvalidEditException ex) {
      if (ex.isPresentToUser()) {
        String actionKey = null;
        String message = null;
        if (ex.isShowLinkToSchemaAwarePreferences()) {
          actionKey = "key.author.editor.schema.aware.option.pane";
          message = messages.getString("Schema_aware_preferences");
        }
        editorComponent.showWarningMessage(ex.getTitle(), ex.getMessage(), actionKey, message, false);
      } else {
        log.warn(ex.getMessage(), ex);
      }
    }
  }

    /**
     * Get plain text (string) contents from system clipboard, if available.
     *
     * @return The text contents or null if the clipboard doesnt contain text.
     */
    public static String getClipboardText() throws HeadlessException, UnsupportedFlavorException, IOException {
        return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }
}
