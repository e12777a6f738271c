package ro.dalvetec.ui.html;

import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ParagraphView;

/**
 * An HTML kit whose paragraphs can be kept on one line (see {@link ConfigurableView}) and whose
 * views can be changed by a customizer.
 */
public class BasicHtmlEditorKit extends HTMLEditorKit {

  /** Changes the views made, may be null. */
  private final ViewCustomizer customizer;
  /** <code>true</code> to load the images while the document loads. */
  private final boolean loadImagesSynchronously;

  /**
   * A paragraph that may be kept on one line.
   */
  public static class ConfigurableParagraphView extends ParagraphView implements ConfigurableView {
    /** <code>true</code> to keep the text on one line. */
    private boolean noWrap;

    /**
     * @param elem The element.
     */
    public ConfigurableParagraphView(Element elem) {
      super(elem);
    }

    @Override
    public void setNoWrap(boolean noWrap) {
      this.noWrap = noWrap;
    }

    /**
     * @return <code>true</code> if the text is kept on one line.
     */
    public boolean isNoWrap() {
      return noWrap;
    }

    @Override
    public int getFlowSpan(int index) {
      return noWrap ? Integer.MAX_VALUE / 2 : super.getFlowSpan(index);
    }

    @Override
    public float getMinimumSpan(int axis) {
      return noWrap && axis == X_AXIS ? getPreferredSpan(axis) : super.getMinimumSpan(axis);
    }
  }

  /**
   * Makes the views: the paragraphs are {@link ConfigurableParagraphView}s; each view is given
   * to the customizer.
   */
  public class BasicHtmlFactory extends HTMLFactory {
    @Override
    public View create(Element elem) {
      View v;
      Object name = elem.getAttributes().getAttribute(
          javax.swing.text.StyleConstants.NameAttribute);
      if (name == javax.swing.text.html.HTML.Tag.P || name == javax.swing.text.html.HTML.Tag.IMPLIED
          || name == javax.swing.text.html.HTML.Tag.DT || name == javax.swing.text.html.HTML.Tag.H1
          || name == javax.swing.text.html.HTML.Tag.H2 || name == javax.swing.text.html.HTML.Tag.H3) {
        v = new ConfigurableParagraphView(elem);
      } else {
        v = super.create(elem);
      }
      if (customizer != null) {
        customizer.customizeView(v);
      }
      return v;
    }
  }

  /** The factory. */
  private final ViewFactory factory = new BasicHtmlFactory();

  /**
   * A kit without customizer.
   */
  public BasicHtmlEditorKit() {
    this(null, false, false);
  }

  /**
   * Constructor.
   *
   * @param customizer              Changes the views made, may be null.
   * @param loadImagesSynchronously <code>true</code> to load the images while the document loads.
   * @param autoFormSubmission      <code>true</code> to submit the forms by themselves.
   */
  public BasicHtmlEditorKit(ViewCustomizer customizer, boolean loadImagesSynchronously,
      boolean autoFormSubmission) {
    this.customizer = customizer;
    this.loadImagesSynchronously = loadImagesSynchronously;
    setAutoFormSubmission(autoFormSubmission);
  }

  @Override
  public ViewFactory getViewFactory() {
    return factory;
  }

  @Override
  public Document createDefaultDocument() {
    Document doc = super.createDefaultDocument();
    if (loadImagesSynchronously && doc instanceof HTMLDocument) {
      doc.putProperty("load images synchronously", Boolean.TRUE);
    }
    return doc;
  }
}
