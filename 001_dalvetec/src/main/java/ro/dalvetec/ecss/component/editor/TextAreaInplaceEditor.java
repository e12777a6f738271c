package ro.dalvetec.ecss.component.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Optional;

import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.SpellCheckHighlighter;
import ro.dalvetec.basic.contenttypes.ContentTypeChecker;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.contentcompletion.css.CssContentCompletionManager;
import ro.dalvetec.contentcompletion.editor.CompletionTextArea;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.document.UndoSupportUtil;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AttributedNode;
import ro.dalvetec.ecss.extensions.api.CursorType;
import ro.dalvetec.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.EditingEvent;
import ro.dalvetec.ecss.extensions.api.editor.InplaceRenderer;
import ro.dalvetec.ecss.extensions.api.editor.RendererLayoutInfo;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.Platform;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;
import ro.dalvetec.ui.KeyEventUtil;
import ro.dalvetec.ui.ResizeMouseHandler;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TableScrollPane;

/**
 * A text area as an inplace editor.
 */
public class TextAreaInplaceEditor extends AbstractInplaceEditor implements InplaceRenderer {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(TextAreaInplaceEditor.class.getName());
	/**
	 * The minimum width used when no rows are specified and no custom size was requested.
	 */
	private static final int DEFAULT_MIN_WIDTH = 400;
	/**
	 * The minimum resize size.
	 */
	private static final Dimension MIN_SIZE = new Dimension(100, 50);

	/**
	 * Custom height suffix.
	 */
	private static final String CUSTOM_HEIGHT_SUFFIX = "-custom-height-";

	/**
	 * Custom width prefix.
	 */
	private static final String CUSTOM_WIDTH_PREFIX = "custom-width-";

	/**
	 * Number of columns used when only the rows are specified.
	 */
	public static final int DEFAULT_COLUMNS = 30;

	/**
	 * Number of rows used when only the columns are specified.
	 */
	public static final int DEFAULT_ROWS = 10;

	/**
	 * The text area.
	 */
	private CompletionTextArea textArea;
	/**
	 * Document listener to forward text area modifications as editing modifications.
	 */
	private final DocumentListener documentListener;
	/**
	 * Scroll pane for the text area.
	 */
	private TableScrollPane scrollPane;
	/**
	 * Initialized or not.
	 */
	private boolean initialized = false;
	/**
	 * If the component is interactive or not.
	 */
	private boolean interactive = false;
	/**
	 * If the 'tab' key should insert a 'tab' character or if it should follow the Tab Order Manager.
	 */
	private boolean tabInsertsText = false;

	/**
	 * The initial font of the text area, used when no font is given in the arguments.
	 */
	private Font defaultFont;

	/**
	 * This is created together with the scroll pane in initComponent. The text area's mouse motion
	 * handling reads it.
	 */
	private ResizeMouseHandler resizeHandler;

	/**
	 * This is the context of the last configure call. The resize release handler writes the size
	 * pseudo-class on this context's element.
	 */
	private AuthorInplaceContext context;

	/**
	 * Creating an instance.
	 */
	public TextAreaInplaceEditor() {
		// Every document change is reported as an edit. loadContent detaches this listener so that
		// loading a value is not reported.
		documentListener = new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				fireEditingOccured();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				fireEditingOccured();
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				fireEditingOccured();
			}
		};
	}

	/**
	 * Initialize the component with given parameters.
	 * 
	 * @param interactive Interactive editor or only for rendering.
	 * @param tabInsertsText If 'Tab' key is filtered or not.
	 */
	private void initComponent(boolean interactive, boolean tabInsertsText) {
		// If the interactive or tab setting differs from the last call, the text area, scroll pane
		// and resize handler are all created again. Listeners added to the old ones are lost.
		if (initialized && ((this.interactive != interactive) || (this.tabInsertsText != tabInsertsText))) {
			// Something changed in the component configuration
			initialized = false;
		}
		this.interactive = interactive;
		this.tabInsertsText = tabInsertsText;

		if (!initialized) {
			initialized = true;

			final KeyStroke undoKeyStroke = UndoSupportUtil.getUndoKeyStroke();
			// create the text area
			textArea = new CompletionTextArea(null, null, null) {

				@Override
				protected boolean isMainEditor() {
					return false;
				}

				@Override
				protected void processMouseMotionEvent(MouseEvent e) {
					// During a resize, drag events go to the resize handler and every motion event
					// is consumed, so the text area does not start a text selection.
					if (resizeHandler.isResizing()) {
						if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
							resizeHandler.mouseDragged(e);
						}
						e.consume();
					} else {
						super.processMouseMotionEvent(e);
					}
				}

				/**
				 * @see javax.swing.text.JTextComponent#processKeyBinding(javax.swing.KeyStroke, java.awt.event.KeyEvent, int, boolean)
				 * 
				 * Overridden to ignore the undo key binding when the document doesn't have the possibility to undo anything.
				 */
				@Override
				protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
					boolean allowed = true;
					if (undoKeyStroke.equals(ks)) {
						// The undo binding runs only when the document's undo manager can undo.
						// Otherwise false is returned without running it.
						allowed = UndoSupportUtil.getUndoManager(getDocument()).canUndo();
					}
					return allowed ? super.processKeyBinding(ks, e, condition, pressed) : false;
				}

				/**
				 * Runs the given runnable on the current thread.
				 */
				@Override
				public void invokeLater(Runnable r) {
					// Work is run at once on the calling thread instead of being queued, so it has
					// finished before the caller continues.
					r.run();
				}

				/**
				 * Runs the given runnable on the current thread.
				 */
				@Override
				public void invokeSynchronously(Runnable r) {
					r.run();
				}
			};
			// The text area's own font is captured before any argument font is applied, so
			// configure can restore it when no font argument is given.
			defaultFont = textArea.getFont();
			// create the scroll pane
			scrollPane = new TableScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			resizeHandler = new ResizeMouseHandler(scrollPane) {
				@Override
				public void mouseReleased(MouseEvent e) {
					// This is read before the superclass handles the release, so it reflects the
					// drag that just ended.
					boolean wasResizing = isResizing();
					super.mouseReleased(e);
					// Store the new size as a pseudo-class on the element.
					if (wasResizing) {
						// On release after a drag, the size is stored on the element as one
						// pseudo-class of the form "custom-width-<w>-custom-height-<h>".
						// getRenderingInfo parses that same form back.
						AttributedNode elem = (AttributedNode) context.getElem();
						AuthorDocumentControllerImpl documentController = ((AuthorDocumentControllerImpl) context
								.getAuthorAccess().getDocumentController());
                        // The update manager is turned off only while old size pseudo-classes are
                        // removed. The finally block turns it back on before the new one is set,
                        // so at most one size pseudo-class remains.
                        documentController.getUpdateManager().setEnabled(false);
						try {
							for (String pseudoClass : ((AttributedNode) context.getElem()).getPseudoClasses()) {
								if (pseudoClass.startsWith(CUSTOM_WIDTH_PREFIX)) {
									context.getAuthorAccess().getDocumentController().removePseudoClass(pseudoClass,
											(AuthorElement) elem);
								}
							}
						} finally {
                            documentController.getUpdateManager().setEnabled(true);
						}
						documentController.setPseudoClass(CUSTOM_WIDTH_PREFIX + scrollPane.getWidth()
								+ CUSTOM_HEIGHT_SUFFIX + scrollPane.getHeight(), (AuthorElement) elem);
					}
				}
			};
			// Only the bottom and right edges resize. This matches the zones checked in
			// getCursorType.
			resizeHandler.setMinimumSize(MIN_SIZE);
			resizeHandler.setTopResizable(false);
			resizeHandler.setLeftResizable(false);

			scrollPane.setBorder(
					PanelBorders.createCompoundBorder(PanelBorders.createEmptyBorder(0, 0, 3, 3), scrollPane.getBorder()));
			scrollPane.setOpaque(false);

			if (interactive) {
				// Undoable
				textArea.setEnabledDefaultUndoShortcuts();
				textArea.installUndoRedoKeyBindings();

    			textArea.setUseSpacesInsteadTab(! InplaceEditorSettings.useTabs());

				// Handle keyboard events
				textArea.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
							// 'Esc' key. Cancel editing.
							fireEditingCanceled();
							e.consume();
						} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
							// Only Enter with the platform modifier moves to the next location. A
							// plain Enter is left to the text area.
							if (KeyEventUtil.isPlatformModifierDown(e)) {
								fireNextEditLocationRequested();
								e.consume();
							}
						} else if ((e.getKeyCode() == KeyEvent.VK_TAB) && !tabInsertsText) {
							// When Tab does not insert text, it is always consumed. Editing is
							// reported before moving. Tab with other modifiers only gets consumed.
							e.consume();

							fireEditingOccured();

							if (KeyEventUtil.isShiftDown(e)) {
								// Shift tab.
								firePreviousEditLocationRequested();
							} else if (!KeyEventUtil.hasModifiers(e)) {
								// Tab only.
								fireNextEditLocationRequested();
							}
						}
					};
				});

				// Handle focus lost events
				textArea.addFocusListener(new FocusAdapter() {
					// Commit editing when the focus is lost
					@Override
					public void focusLost(FocusEvent e) {
						// Losing focus commits the current text.
						fireCommitValue(new EditingEvent((String) getValue()));
					};
				});
			} else {
				// Disable highlight current line thing
				textArea.setDisableHighlightCurrentLine(true);
			}
		}
	}

	/**
	 * Get the editor component used as editor in the custom inplace editor.
	 */
	@Override
	public Object getEditorComponent(AuthorInplaceContext context, Rectangle rectangle, Point point) {
		configure(context, true);
		return scrollPane;
	}

	/**
	 * Get the current value.
	 */
	@Override
	public Object getValue() {
		// The new value
		return textArea.getText();
	}

	/**
	 * Stop the current editing operation.
	 */
	@Override
	public void stopEditing() {
		fireEditingStopped(new EditingEvent((String) getValue()));
	}

	/**
	 * @see ro.dalvetec.ecss.extensions.api.editor.EditingSupport#commitValue()
	 */
	@Override
	public void commitValue() {
		fireCommitValue(new EditingEvent((String) getValue()));
	}

	/**
	 * The document that will be used by the text area.
	 * 
	 * @param contentType The content type used by the document.
	 * 
	 * @return The document.
	 */
	private TokenMarkedDocument createDocument(String contentType, boolean interactive) {
		// Create the document with the token marker based on the content type
		TokenMarkedDocument document = new TokenMarkedDocument(TokenMarkerFactory.newTokenMarker(contentType),
				interactive);
		// The listener is attached when the document is created. loadContent relies on it being
		// present so it can remove it and add it again.
		document.addDocumentListener(documentListener);
		document.setUseSpacesInsteadTab(! Options.getInstance().getBooleanProperty("editor.use.tabs"));

		return document;
	}
	
	/**
	 * Configure the component.
	 * 
	 * @param context The current inplace context.
	 * @param interactive If the component is interactive or if it is only used for rendering.
	 */
	private void configure(AuthorInplaceContext context, boolean interactive) {
		this.context = context;
		
		// Make sure that the component is initialized
		initComponent(interactive, InplaceEditorSettings.shouldIndentOnTab(context));

		// Set content type
		String contentType = (String) context.getArguments().get("contentType");
		// Missing or unknown content types fall back to "text/plain".
		if (contentType == null || !TokenMarkerFactory.hasMarkerFor(contentType)) {
			contentType = "text/plain";
		}
		// Check if attribute editor was replaced
		boolean replaceDocument = true;
		HighlightDocument currentDoc = (HighlightDocument) textArea.getDocument();
		// The current document is kept when its token marker has the same class as the one mapped
		// to the content type. A new document is built only when the type of highlighting changes.
		if (currentDoc != null) {
			Class<?> clazz = ((Object) currentDoc.getTokenMarker()).getClass();
			if (clazz.equals(TokenMarkerFactory.getContentTypesToMarkersMap().get(contentType))) {
				// The document is not replaced
				replaceDocument = false;
			}
		}
		if (replaceDocument) {
			TokenMarkedDocument document = createDocument(contentType, interactive);

			// Set the new document on the text area
			textArea.setDocument(document);
		}
		// Configure base on context's arguments
		SpellCheckHighlighter.install(context, textArea, interactive);

		if (interactive) {
			installCompletionManager(context, contentType);
			// Indent on paste only for XML content.
			textArea.setIndentOnPaste(ContentTypeChecker.isXMLContentType(contentType));
		}

		// This initial load uses setText, so it does not become an undo step.
		loadContent(context, false);

		ro.dalvetec.exml.view.graphics.Font font = (ro.dalvetec.exml.view.graphics.Font) context.getArguments().get("font");
		if (font != null) {
			textArea.setUsedFont(new Font(font.getName(), font.getStyle(), font.getSize()));
		} else {
			textArea.setUsedFont(defaultFont);
		}

		Integer columns = (Integer) context.getArguments().get("columns");
		Integer rows = (Integer) context.getArguments().get("rows");

		boolean wrap = false;
		int usedColumns = 0;
		int usedRows = 0;

		// Sizes apply only if columns or rows is given. A missing one takes its default, so rows=5
		// alone gives 30 columns by 5 rows. With neither given, both stay 0. Wrapping needs an
		// explicit size and "pre-wrap".
		if (columns != null || rows != null) {
			usedColumns = DEFAULT_COLUMNS;
			if (columns != null) {
				usedColumns = columns;
			}
			usedRows = DEFAULT_ROWS;
			if (rows != null) {
				usedRows = rows;
			}

			if ("pre-wrap".equals(context.getStyles().getWhitespace())) {
				wrap = true;
			}
		}

		// Preferred sizes are cleared so the rows and columns set below decide the size again.
		textArea.setPreferredSize(null);
		scrollPane.setPreferredSize(null);

		// Set the size

		textArea.setRows(usedRows);
		textArea.setColumns(usedColumns);
		textArea.setWrapStyleWord(wrap);
		textArea.setLineWrap(wrap);

		// When wrapping, the vertical scroll bar is always shown.
		scrollPane.setVerticalScrollBarPolicy(wrap
				? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS
				: ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		textArea.setTabSize(InplaceEditorSettings.getIndentSize());
		textArea.setCaretPosition(0);

    scrollPane.setMinimumSize(MIN_SIZE);
    textArea.setMinimumSize(MIN_SIZE);
	}

	private void installCompletionManager(final AuthorInplaceContext context, String contentType) {
		// Schema-aware completion is used only for "text/xml" with the schema-aware argument, and
		// CSS gets its own manager. For other types the text area's completion manager is left
		// unchanged.
		if ("text/xml".equals(contentType) && InplaceEditUtil.isContentEdit(context.getArguments())) {
			// Schema-aware XML content completion.
			DocumentTypeProvider documentTypeProvider = new DocumentTypeProvider(null) {
				@Override
				public SchemaManager getSchemaManager() {
					return InplaceEditorSettings.createCompletionProvider(context);
				}
			};
			textArea.setCCManager(new XmlContentCompletionProcessor(documentTypeProvider));
		} else if ("text/css".equals(contentType)) {
			textArea.setCCManager(new CssContentCompletionManager());
		}
	}

	/**
	 * Load the content.
	 * 
	 * @param context The context.
	 * @param undoable If the content should be undoable.
	 */
	private void loadContent(AuthorInplaceContext context, boolean undoable) {
		// Get the initial value
		String value = (String) context.getArguments().get("initial_value");
		if (value == null) {
			value = "";
		}

		// Set the initial value
		textArea.getDocument().removeDocumentListener(documentListener);

		// In undoable mode, the remove and the insert form one compound edit, so a single undo
		// restores the previous text.
		if (undoable) {
			textArea.beginCompoundUndoableEdit();
			try {
				textArea.getDocument().remove(0, textArea.getDocument().getLength());
				textArea.getDocument().insertString(0, value, null);
			} catch (BadLocationException e) {
				logger.error(e.getMessage(), e);
			} finally {
				textArea.endCompoundUndoableEdit();
			}
		} else {
			textArea.setText(value);
		}
		textArea.getDocument().addDocumentListener(documentListener);
	}

	/**
	 * Get the tool tip text to be displayed for the current value.
	 */
	@Override
	public String getTooltipText(AuthorInplaceContext context, int x, int y) {
		configure(context, false);
		// A "tooltip" argument takes precedence. Otherwise the tooltip is the configured text.
		return Optional.ofNullable(context.getArguments().get("tooltip")).map(String.class::cast)
				.orElseGet(() -> textArea.getText());
	}

	/**
	 * Return the component used by this renderer.
	 */
	@Override
	public Object getRendererComponent(AuthorInplaceContext context) {
		configure(context, false);
		return scrollPane;
	}

	/**
	 * Return the rendering information to be used with this renderer
	 */
	@Override
	public RendererLayoutInfo getRenderingInfo(AuthorInplaceContext context) {
		// Make sure the component is configured
		configure(context, false);

		// Size priority: a stored custom-size pseudo-class, then the preferred size. For example,
		// "custom-width-250-custom-height-120" gives 250x120. If parsing fails, the preferred size
		// is restored. When several pseudo-classes match, the last one that parses wins.
		Dimension size = EditorLayoutUtil.getPreferredSize(scrollPane, (Container) context.getParentHost());
		Dimension minimumSize = scrollPane.getMinimumSize();
		int width = size.width;
		int height = size.height;
		boolean requestedCustomSize = false;

		for (String pseudoClass : ((AttributedNode) context.getElem()).getPseudoClasses()) {
			if (pseudoClass.startsWith(CUSTOM_WIDTH_PREFIX)) {
				int pos = pseudoClass.indexOf(CUSTOM_HEIGHT_SUFFIX);
				if (pos != -1) {
					try {
						width = NumberParserUtil.parseInt(pseudoClass.substring(CUSTOM_WIDTH_PREFIX.length(), pos));
						height = NumberParserUtil
								.parseInt(pseudoClass.substring(pos + CUSTOM_HEIGHT_SUFFIX.length()));
						requestedCustomSize = true;
					} catch (ro.dalvetec.basic.util.NumberFormatException e) {
						// Ignore
						width = size.width;
						height = size.height;
					}
				}
			}
		}
		
		// With no custom size and no rows, the width is at least 400. For example, a preferred
		// width of 180 becomes 400.
		if (!requestedCustomSize && textArea.getRows() == 0) {
			width = Math.max(width, DEFAULT_MIN_WIDTH);
		}

		// The result is then clamped to the minimum size that configure set on the scroll pane.
		width = Math.max(width, minimumSize.width); 
		height = Math.max(height, minimumSize.height);

		// A width property from the arguments replaces the width only when no custom size was
		// stored, even if it is below the minimum. A value of -1 means no such property.
		if (!requestedCustomSize) {
			int evaluateWidthProperty = context.getPropertyEvaluator().evaluateWidthProperty(context.getArguments(),
					context.getStyles().getFont().getSize());
			if (evaluateWidthProperty != -1) {
				width = evaluateWidthProperty;
			}
		}
		ro.dalvetec.exml.view.graphics.Dimension preferredSize = new ro.dalvetec.exml.view.graphics.Dimension(width, height);
		return new RendererLayoutInfo(EditorLayoutUtil.getBaseline(scrollPane, width, height), preferredSize);
	}

	/**
	 * Give a hint description for this editor.
	 */
	@Override
	public String getDescription() {
		return "A text area with syntax highlight capabilities.";
	}

	/**
	 * Return a rectangle that will be scrolled into view whenever the control gets focussed.
	 */
	@Override
	public Rectangle getScrollRectangle() {
		Rectangle rect = null;

		try {
			java.awt.Rectangle swingRect = textArea.modelToView(textArea.getCaretPosition());
			rect = new Rectangle(swingRect.x, swingRect.y, swingRect.width, swingRect.height);
		} catch (BadLocationException e) {
			// Ignore it
		}

		return rect;
	}

	/**
	 * Request focus for the text area.
	 */
	@Override
	public void requestFocus() {
		textArea.requestFocus();
	}

	/**
	 * Handle cancel event: fire a 'cancel editing' event.
	 */
	@Override
	public void cancelEditing() {
		fireEditingCanceled();
	}

	/**
	 * Return the special cursor to be used with this editor. In the standalone platform the cursor changes when
	 * the mouse is over a resize zone of the scroll pane.
	 */
	@Override
	public CursorType getCursorType(AuthorInplaceContext context, int x, int y) {
		CursorType cursorType = null;
		boolean standalone = true;
		// A missing author access or workspace access counts as the standalone platform.
		if (context.getAuthorAccess() != null && context.getAuthorAccess().getWorkspaceAccess() != null) {
			standalone = Platform.STANDALONE.equals(context.getAuthorAccess().getWorkspaceAccess().getPlatform());
		}
		if (standalone) {
			RendererLayoutInfo renderingInfo = getRenderingInfo(context);

			java.awt.Rectangle bounds = new java.awt.Rectangle(renderingInfo.getSize().width,
					renderingInfo.getSize().height);

			// The scroll pane is sized and laid out to the rendered size, so getComponentAt and
			// the zone computation match what is painted.
			scrollPane.setSize(bounds.width, bounds.height);
			scrollPane.doLayout();
			Component comp = scrollPane.getComponentAt(x, y);
			// Resize cursors appear only when the point hits the scroll pane itself, not its
			// viewport or scroll bars.
			if (comp == scrollPane) {
				switch (resizeHandler.computeZone(new java.awt.Point(x, y), bounds).getCursorType()) {
				case 5:
					// Down right zone
					cursorType = CursorType.CURSOR_SE_RESIZE;
					break;
				case 9:
					// Down zone
					cursorType = CursorType.CURSOR_S_RESIZE;
					break;
				case 11:
					// Right zone
					cursorType = CursorType.CURSOR_E_RESIZE;
					break;
				}
			}
		}
		return cursorType;
	}

	/**
	 * Rendering support.
	 */
	@Override
	public CursorType getCursorType(int x, int y) {
		// Not needed
		return null;
	}

	/**
	 * @see InplaceRenderer#refresh(AuthorInplaceContext)
	 */
	@Override
	public void refresh(AuthorInplaceContext context) {
		// Refreshing replaces the text as one undoable edit.
		loadContent(context, true);
	}

	/**
	 * @see InplaceRenderer#insertContent(String)
	 */
	@Override
	public boolean insertContent(String content) {
		boolean inserted = false;

		try {
			// The text is inserted at the caret. On a bad location the error is logged and false
			// is returned.
			textArea.getDocument().insertString(textArea.getCaretPosition(), content, null);
			inserted = true;
		} catch (BadLocationException e) {
			logger.error(e.getMessage(), e);
		}

		return inserted;
	}
}
