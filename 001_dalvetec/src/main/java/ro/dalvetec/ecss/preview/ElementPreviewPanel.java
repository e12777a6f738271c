package ro.dalvetec.ecss.preview;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.WeakHashSet;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorViewComponent;
import ro.dalvetec.ecss.component.ReferenceExpansionListener;
import ro.dalvetec.ecss.component.timer.TimerFactory;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.extensions.AuthorExtensionState;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.editor.outline.DocumentSettings;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.AuthorViewHost;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.syntaxhighlight.SyntaxTextArea;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.SignatureModel;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.theme.ThemeUtil;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Element Preview Panel.
 */
public class ElementPreviewPanel extends JPanel {
  /**
   * Translator.
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * Monitor all the object instances.
   */
  private static final WeakHashSet<ElementPreviewPanel> instances = new WeakHashSet<>();

  
  /**
   * Monitor the options.
   */
  static {
    // Both listeners are added once, when the class loads, and each update pushes the new font to
    // every panel in instances. Panels join the set in the constructor, and this class never
    // removes them.
    Options.getInstance().addPropertyListener(
        new KeyedOptionListener("font.for.author.v12") {
          @Override
          public void update() {
            for (ElementPreviewPanel element : instances) {
              element.setAuthorFont(OptionsWrapper.toFont(Options.getInstance()
                .getStringProperty("font.for.author.v12")));
            }
          };
    });
    
    Options.getInstance().addPropertyListener(
        new KeyedOptionListener("editor.font") {
          @Override
          public void update() {
            for (ElementPreviewPanel element : instances) {
              element.setSourceFont(OptionsWrapper.toFont(Options.getInstance()
                .getStringProperty("editor.font")));
            }
          };
    });
  }

  /**
   * Source editor.
   */
  protected final SignatureModel sourceEditor;
  
  /**
   * Author component.
   */
  protected AuthorComponent4 authorController;
  
  /**
   * Tabbed pane.
   */
  protected final JTabbedPane tabbedPane;
  
  /**
   * A flag indicating if the preview is enabled or not.
   */
  private final boolean previewEnabled;

  /**
   * The current URL from the Element Preview panel.
   */
  private URL currentUrl;
  
  /**
   * Constructor.
   * 
   * @param enablePreview <code>true</code> if we want to have preview (Author)
   */
  public ElementPreviewPanel(boolean enablePreview) {
    // previewEnabled never changes after this, so it decides once whether authorController exists.
    previewEnabled = enablePreview;
    // Outer layout
    setLayout(new BorderLayout());
    // Create text editor for source view
    sourceEditor = new SyntaxTextArea(false);
    sourceEditor.setEditable(false);
    sourceEditor.setLineWrap(true);
    sourceEditor.setWrapStyleWord(true);
    
    // The panel is registered before the preview is built, so a font update can reach it while
    // authorController is still null. setAuthorFont checks for that.
    instances.add(this);

    // This sets the initial source font; later changes arrive through the static "editor.font"
    // listener.
    setSourceFont(OptionsWrapper.toFont(Options.getInstance().getStringProperty("editor.font")));

    // Place tabbed pane in center
    tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
    // Preview is added before Source, so when preview is enabled Source is tab index 1. setContent
    // relies on that index.
    if (enablePreview) {
      TableScrollPane preview = createPreviewPanel();
      preview.setBorder(PanelBorders.createEmptyBorder());
      tabbedPane.addTab(translator.getString("Preview"), preview);
    }
    TableScrollPane sourcePanel = new TableScrollPane(sourceEditor);
    sourcePanel.setBorder(PanelBorders.createEmptyBorder());
    sourcePanel.setPreferredSize(new Dimension(200, 40));
    tabbedPane.addTab(translator.getString("Source"), sourcePanel);
    tabbedPane.setBorder(PanelBorders.createBorder(1, 0, 0, 0));
    add(tabbedPane, BorderLayout.CENTER);
  }
  
  /**
   * Set the content to be previewed.
   * 
   * @param url the URL of the read content.
   * @param source The XML content
   * @param pre The preprocessed content
   * @param nsArray Namespace mapping
   * @param schemaType Schema type.
   */
  public void setContent(URL url, PreviewContent source, PreviewContent pre, 
      ProxyNamespaceMapping nsArray,
      int schemaType) {
    // The source text is refreshed on every call, even with preview disabled. Moving the caret to
    // 0 keeps an old position from carrying over to the new text.
    sourceEditor.setText(ElementPreviewUtil.toSourceText(source));
    sourceEditor.setCaretPosition(0);
    
    if ( previewEnabled ) {
      // The content to be previewed has changed.
      if (!Equaler.verifyEquals(currentUrl, url)) {
        // Register the file.
        ReferenceExpansionListener referenceExpansionListener = authorController.getController().getReferenceExpansionListener();
        if (referenceExpansionListener != null) {
          referenceExpansionListener.reset();
          // Search for a description for this URL.
          DocumentTypePO documentTypePO = null;
          // For schema type 1 the document type comes from DitaElementUtil, not from a lookup by
          // url.
          if (schemaType == 1) {
            // Use the default description for this schema type.
            documentTypePO = DitaElementUtil.getDefaultDocumentType();
          } else {
            documentTypePO = ElementPreviewUtil.findDocumentType(url);
          }
          // Without a document type or a resolver, the listener is reset but gets no new resolver.
          if (documentTypePO != null) {
            AuthorExtensionState extensionState = new AuthorExtensionState(documentTypePO, url);
            AuthorReferenceResolver resolver = extensionState.createAuthorReferenceResolver();
            if (resolver != null) {
              referenceExpansionListener.setReferenceResolver(resolver);
            }
          }
        }
      }

      // When the preview cannot be loaded, the Source tab (index 1, after Preview) is selected.
      if (!ElementPreviewUtil.loadPreview(authorController, nsArray, pre,
          url != null ? url.toString() : null, schemaType)) {
        tabbedPane.setSelectedIndex(1);
      }
    }
    
    // This is stored after loading and even when preview is disabled, so the next call compares
    // against this call's URL.
    currentUrl = url;
  }
  
  /**
   * Get the source text.
   * 
   * @return The source text.
   */
  public String getSourceText() {
    return sourceEditor.getText();
  }
  
  /**
   * Get the author controller.
   * 
   * @return The author controller.
   */
  public AuthorComponent4 getAuthorController() {
    return authorController;
  }


  /**
   * Create preview panel.
   * @return The preview panel.
   */
  private TableScrollPane createPreviewPanel() {
    // Timers for the preview component are DelayedActionTimer instances; no content completion
    // handler is given.
    authorController = new PreviewAuthorComponent(new TimerFactory() {
      @Override
      public DocumentSettings createTimer(int period, boolean repeat) {
        return new DelayedActionTimer(period, repeat);
      }
    }, null);

    // Preview pane
    TableScrollPane authorPanel = new TableScrollPane() {
      // isOpaque() here reads the current state, not the argument. On Mac OS an opaque pane
      // therefore ignores the call unless an opaque theme is active.
      @Override
      public void setOpaque(boolean isOpaque) {
        // On Mac OS an opaque pane stays opaque unless the theme allows the change
        if (!PlatformDetector.isMacOS() 
            || !isOpaque() 
            || (ThemeUtil.isThemeActive() && ThemeUtil.isOpaqueTheme())) {
          super.setOpaque(isOpaque);
        }
      };
    };

    authorPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    authorPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    authorPanel.setPreferredSize(new Dimension(200, 40));

    AuthorViewComponent jpan = new AuthorViewComponent(
        authorPanel.getViewport(), authorController, authorController) {
      @Override
      protected void handleKeyPressed(KeyEvent evt) {
        // Escape is passed on only when shouldHandleEscape() allows it; otherwise it is dropped.
        // All other keys go through unchanged.
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
          if (shouldHandleEscape()) {
            super.handleKeyPressed(evt);
          }
        } else {
          super.handleKeyPressed(evt);
        }
      }
    };
    // The view is not a focus cycle root and keeps traversal keys, so Tab moves focus out of the
    // preview instead of being consumed.
    jpan.setFocusCycleRoot(false);
    jpan.setFocusTraversalKeysEnabled(true);
    // This must come after authorController is assigned above, or setAuthorFont does nothing.
    setAuthorFont(OptionsWrapper.toFont(Options.getInstance().getStringProperty("font.for.author.v12")));
    
    authorPanel.setViewportView(jpan);

    ElementPreviewUtil.attachView(authorController, jpan);

    ClipboardUtil.installActions(jpan, "Preview selected element", null);

    return authorPanel;
  }

  /**
   * Set the author font.
   * 
   * @param f the font to set.
   */
  public void setAuthorFont(Font f) {
    // authorController is null when preview is disabled, and a null font leaves the current font
    // in place.
    if (f != null && authorController != null) {
      ((AuthorViewHost) authorController.getHost()).setFont(f);
    }
  }
  
  /**
   * Set the source editor font.
   * 
   * @param f the new font.
   */
  public void setSourceFont(Font f) {
    if (f != null) {
      sourceEditor.setFont(f);
    }
  }

  /**
   * @see javax.swing.JComponent#setEnabled(boolean)
   */
  @Override
  public void setEnabled(boolean enabled) {
    // Disabling the panel alone does not disable its children, so the tabbed pane is disabled
    // explicitly.
    tabbedPane.setEnabled(enabled);
    super.setEnabled(enabled);
  }
}
