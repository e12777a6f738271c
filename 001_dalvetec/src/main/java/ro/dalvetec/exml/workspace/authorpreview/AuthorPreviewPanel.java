/*
 * Renders a read-only Author view, inside a Swing panel, of an XML document given as a URL and a
 * reader. Each load discards the previous content, builds a document through the workspace, binds
 * a preview component to an editor component, installs a styles filter that compacts the layout,
 * and records the preview's author access. A shared flag coordinates preferred-size updates with
 * the resize listener, so layout is recomputed only on real size changes that happen outside those
 * updates. The host font is extended with the configured Author font as a fallback.
 */
package ro.dalvetec.exml.workspace.authorpreview;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import ro.dalvetec.ecss.component.timer.TimerFactory;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.css.EditorContent;
import ro.dalvetec.ecss.css.RelativeLength;
import ro.dalvetec.ecss.css.StaticContent;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.preview.AuthorComponentBinder;
import ro.dalvetec.ecss.preview.PreviewAuthorComponent;
import ro.dalvetec.exml.editor.outline.DocumentSettings;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.editor.page.author.AuthorPreviewComponentProvider;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.ui.application.TableScrollPane;

/**
 * Panel displaying an Author preview of a document.
 * 
 */
public class AuthorPreviewPanel extends JPanel implements AuthorPreviewComponentProvider {
  /**
   * The plugin workspace
   */
  private StandalonePluginWorkspace workspace;
  /**
   * The author access.
   */
  private AuthorAccess authorAccess;

  /**
   * Constructor.
   */
  public AuthorPreviewPanel(StandalonePluginWorkspace workspace) {
    // BorderLayout lets the editor component added by load fill the whole panel.
    this.workspace = workspace;
    this.setLayout(new BorderLayout());
  }

  /**
   * Load an XML document into the Author preview.
   */
  @Override
  public void load(URL url, Reader reader) throws IOException {
    // Clearing first means a repeated load replaces the earlier editor component instead of adding
    // a second one beside it.
    removeAll();
    AuthorDocumentProvider documentProvider = workspace.createAuthorDocumentProvider(url, reader, true);
    final PreviewAuthorComponent previewAuthorComponent = new PreviewAuthorComponent(new TimerFactory() {
          @Override
          public DocumentSettings createTimer(int initialDelay, boolean repeats) {
            return new DelayedActionTimer(initialDelay, repeats);
          }
        }, null);

    // A one-element array, so that the anonymous editor subclass and the resize listener can both
    // read and change the same flag. It is true while a preferred-size update or a layout
    // recomputation is running.
    final boolean[] dirtyLock = new boolean[1];
    final AuthorEditorComponent editorComponent = new AuthorEditorComponent(new TableScrollPane().getViewport(), previewAuthorComponent, previewAuthorComponent) {
      @Override
      protected void processKeyPressed(final KeyEvent event) {
        // Escape is handled only when shouldProcessEscape agrees; every other key always goes to
        // the default handling.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
          if (shouldProcessEscape()) {
            super.processKeyPressed(event);
          } 
        } else {
          super.processKeyPressed(event);
        }
      }


      @Override
      public Rectangle getViewportBounds() {
        // The viewport is taken as the full current size of the component, anchored at 0,0.
        Dimension editorSize = getSize();
        return new Rectangle(0, 0, editorSize.width, editorSize.height);
      }

      @Override
      public void setHostPreferredSize(ro.dalvetec.exml.view.graphics.Dimension size) {
        try {
          // The flag is raised around the size change so the resize listener skips recomputing
          // layout meanwhile, and the finally block lowers it even if a step throws. The minimum
          // size is set equal to the new preferred size.
          dirtyLock[0] = true;
          super.setHostPreferredSize(size);
          this.setMinimumSize(new Dimension(size.width, size.height));
          invalidateHost();
        } finally {
          dirtyLock[0] = false;
        }
      }

      @Override
      public ro.dalvetec.exml.view.graphics.Font getHostFont() {
        // The font from the superclass gets the configured Author font appended as a fallback
        // family.
        ro.dalvetec.exml.view.graphics.Font hostFont = super.getHostFont();
        hostFont = withAuthorFont(hostFont);
        return hostFont;
      }
    };

    editorComponent.setFocusCycleRoot(false);
    editorComponent.setFocusTraversalKeysEnabled(true);
    editorComponent.installHandlers(null, null);
    // The Author font is decoded from the options and set on the component before it is bound to
    // the preview.
    java.awt.Font authorFont = OptionsWrapper.decodeFont(
      Options.getInstance().getStringProperty("font.for.author.v12")
    );
    editorComponent.setFont(authorFont);
    AuthorComponentBinder.bind(previewAuthorComponent, editorComponent, false);
    
    

    // The provider's controller is cast to its implementation type so that its document context
    // can be copied into the preview controller.
    AuthorDocumentImpl authorDocumentNode = (AuthorDocumentImpl) documentProvider.getAuthorDocumentController().getAuthorDocumentNode();
    // Editing is disabled so the preview stays read-only.
    previewAuthorComponent.setEditingAllowed(false);
    previewAuthorComponent.getController().setDocumentContext(((AuthorDocumentControllerImpl)documentProvider.getAuthorDocumentController()).getDocumentContext());
    previewAuthorComponent.setDocument(authorDocumentNode);
    previewAuthorComponent.getStyleSheet().setDisplayComponent(editorComponent);
    // The compacting styles filter below is installed for the loaded document node.
    previewAuthorComponent.getStyleSheet().installStylesFilter(authorDocumentNode, createStylesFilter());
    // Recompute layout when size changes
    Dimension [] lastSize = new Dimension[]{new Dimension()};
    // Layout is recomputed only when the size really changes and no update is in progress. For
    // example, a resize from 400x300 to 400x300 is ignored, while one to 500x300 stores the new
    // size and recomputes.
    editorComponent.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        Dimension editorSize = editorComponent.getSize();
        if (!dirtyLock[0] && !lastSize[0].equals(editorSize)) {
          try {
            lastSize[0] = new Dimension(editorSize.width, editorSize.height);
            dirtyLock[0] = true;
            previewAuthorComponent.recomputeLayout(false);
          } finally {
            dirtyLock[0] = false;
          }
        }
      }
    });
    // The access stays null until the first load completes.
    authorAccess = previewAuthorComponent.getAuthorAccess();
    add(editorComponent, BorderLayout.CENTER);
  }

  /**
   * @return A filter for the styles of the content fragment.
   */
  private static StylesFilter createStylesFilter() {
    // The filter returns the styles object it modified, or null when it changed nothing.
    return new StylesFilter() {
      
      @Override
      public String getDescription() {
        return "Avoid showing folds and decrease margins";
      }
      
      @Override
      public Styles filter(Styles styles, AuthorNode authorNode) {
        boolean modified = false;
        // Set all margins to 0.
        if (authorNode instanceof AuthorElement
            && authorNode.getParent() instanceof AuthorDocument) {
          // Only elements whose parent is the document itself, that is the root element, lose
          // their margins and get line height 1.0.
          styles.setProperty(Styles.KEY_MARGIN_TOP, RelativeLength.createAbsolute(0));
          styles.setProperty(Styles.KEY_MARGIN_BOTTOM, RelativeLength.createAbsolute(0));
          styles.setProperty(Styles.KEY_MARGIN_LEFT, RelativeLength.createAbsolute(0));
          styles.setProperty(Styles.KEY_MARGIN_RIGHT, RelativeLength.createAbsolute(0));
          styles.setProperty(Styles.KEY_LINE_HEIGHT, RelativeLength.createRelative(1.0F));
          modified = true;
        }
        // Set it to not foldable.
        if (styles.isFoldable()) {
          // Any foldable node is made non-foldable, so no folds are offered in the preview.
          styles.setProperty(Styles.KEY_FOLDABLE, Boolean.valueOf(false));
          modified = true;
        }
        // Change whitespace property, to be more compact.
        if ("pre".equals(styles.getWhitespace())) {
          // Preformatted whitespace becomes pre-wrap, which keeps the whitespace but lets long
          // lines wrap.
          styles.setProperty(Styles.KEY_WHITESPACE, "pre-wrap");
          modified = true;
        }
        // Clear the mixed content specification, so that editor content is not shown
        StaticContent[] mixedContent = styles.getMixedContent();
        if (mixedContent != null) {
          // A first pass checks for any editor content, and only then is a copy built without it;
          // for example, [text, editor, text] becomes [text, text], with the other static content
          // kept in order.
          boolean hasEditorContent = false;
          for (int i = 0; i < mixedContent.length; i++) {
            if (mixedContent[i] instanceof EditorContent) {
              hasEditorContent = true;
              break;
            }
          }  
          if (hasEditorContent) {
            List<StaticContent> updatedContent = new ArrayList<StaticContent>(mixedContent.length);
            for (int i = 0; i < mixedContent.length; i++) {
              if (!(mixedContent[i] instanceof EditorContent)) {
                updatedContent.add(mixedContent[i]);
              }
            }
            
            styles.setProperty(Styles.KEY_MIXED_CONTENT, updatedContent.toArray(new StaticContent[0]));
            modified = true;
          }
        }
        
        // Null signals that nothing was changed.
        return modified ? styles : null;
      }
    };
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.author.AuthorPreviewComponentProvider#getComponent()
   */
  @Override
  public Object getComponent() {
    // The panel itself is the component handed to callers.
    return this;
  }

  @Override
  public AuthorAccess getAuthorAccess() {
    return authorAccess;
  }
  
  /**
   * Adds the font configured in Options for Author as a fallback of the argument font,
   * when their names differ.
   * 
   * @param hostFont Font to be modified.
   * @return The given font, or a font with the Author font as fallback.
   */
  private static ro.dalvetec.exml.view.graphics.Font withAuthorFont(ro.dalvetec.exml.view.graphics.Font hostFont) {
    // The Author font option is decoded again on each call.
    java.awt.Font authorFont = OptionsWrapper.decodeFont(
        Options.getInstance().getStringProperty("font.for.author.v12")
    );
    
    // If the names match, the font is returned unchanged. Otherwise a new font keeps the host's
    // name, style, size and letter spacing, and lists the host family followed by the Author
    // family.
    boolean same = hostFont.getName().equals(authorFont.getName()); 
    if (!same) {
      // Add the Author font as a fallback font
      hostFont = new ro.dalvetec.exml.view.graphics.Font(
          hostFont.getName(),
          hostFont.getStyle(), 
          hostFont.getSize(),
          hostFont.getLetterSpacing(),
          new String[] { hostFont.getName(), authorFont.getName() });
    }
    return hostFont;
  }
}
