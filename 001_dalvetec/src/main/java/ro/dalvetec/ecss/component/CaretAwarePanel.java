/*
 * Base Swing panel for dockable viewers that react to the author editor's caret and content. The
 * constructor builds one delayed highlight listener. It registers that listener with the component
 * for caret moves and with the controller for document edits, and sends both paths into the
 * abstract onCaretOrContentChanged with a caret offset, a container node and an attribute flag.
 * Subclasses tune delivery through shouldSkipCaretEvents and acceptsCaretEvents, and
 * setViewerActive switches the listener on or off.
 */
package ro.dalvetec.ecss.component;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AttributeChangedEvent;
import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentEvent;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.HelpPageProvider;

public abstract class CaretAwarePanel extends JPanel implements AdditionalDockableViewer, HelpPageProvider {
  protected static final Translator messages = I18nSupport.getTranslator();
  protected AuthorComponent4 host;

  private AbstractHighlightComponent caretListener;

  public CaretAwarePanel(final AuthorComponent4 component, String title) {
    super(new BorderLayout());

    if (title != null) {
      ClipboardUtil.installTitle(this, messages.getString(title), null);
    }

    this.host = component;
    caretListener = new AbstractHighlightComponent(new DelayedActionTimer(AbstractHighlightComponent.DEFAULT_DELAY), component.getController()) {

      // Document replacement is not forwarded, so subclasses see only content edits and caret
      // moves.
      @Override
      public void documentChanged(AuthorDocumentImpl oldDocument, AuthorDocumentImpl newDocument) {
      }

      @Override
      public void contentChanged(ContainerNode elemWhereSet, AuthorDocumentEvent evt) {
        // After an edit the caret may sit at or past the document end, so the offset is clamped to
        // one before the end offset; for example, end 120 and caret 120 give 119.
        int caretOffset = component.getCaretOffset();
        int docLength = component.getController().getDocument().getEndOffset();
        if (caretOffset >= docLength) {
          caretOffset = docLength - 1;
        }
        onCaretOrContentChanged(caretOffset, elemWhereSet, evt instanceof AttributeChangedEvent);
      }

      @Override
      public void caretMoved(AuthorCaretEvent caretEvent) {
        // Caret moves onto nodes that are not ContainerNode are dropped, and acceptsCaretEvents
        // lets a subclass ignore caret moves while still receiving content changes.
        if (caretEvent.getNode() instanceof ContainerNode &&
            acceptsCaretEvents()) {
          onCaretOrContentChanged(caretEvent.getOffset(), ((ContainerNode) caretEvent.getNode()), false);
        }
      }

      @Override
      public boolean skipEvents() {
        return shouldSkipCaretEvents();
      }
    };
    // The same listener is registered twice: here for caret events, and on the controller for
    // document edits.
    component.addCaretListener(caretListener);

    component.getController().addAuthorListener(caretListener);
  }

  protected boolean shouldSkipCaretEvents() {
    return false;
  }

  protected boolean acceptsCaretEvents() {
    return true;
  }

  public abstract void onCaretOrContentChanged(int caretOffset, ContainerNode elemWhereSet, boolean isAttributeChanged);

  @Override
  public void setViewerActive(boolean appIsRunning) {
    // The single activity flag is passed for both arguments of setActive.
    caretListener.setActive(appIsRunning, appIsRunning);
  }

  @Override
  public JComponent getViewerComponent() {
    return this;
  }

  @Override
  public void focusViewer() {
    this.requestFocus();
  }
}
