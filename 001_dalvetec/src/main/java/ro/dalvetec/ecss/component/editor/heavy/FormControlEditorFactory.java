/*
 * Chooses which heavy in-place editor to build from the context's "type" argument: browser, video
 * or audio. With no type, it uses a class loaded by name through the base factory's parameter.
 * Video links containing "youtube." go to the browser editor instead of the media player. When
 * resolution fails, the base factory stores the message in the context and asks this factory for a
 * label editor that shows that message.
 */
package ro.dalvetec.ecss.component.editor.heavy;

import java.awt.Dimension;
import java.util.Map;

import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.InplaceHeavyEditor;
import ro.dalvetec.ecss.extensions.api.editor.RendererLayoutInfo;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Provides classes for common FC embedded inside Author to represent editor components.
 */
public class FormControlEditorFactory extends InplaceEditorFactory {

  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(FormControlEditorFactory.class.getName());

  @Override
  public InplaceHeavyEditor createEditor(AuthorInplaceContext context) {
    Map arguments = context.getArguments();
    Object type = arguments.get("type");
    InplaceHeavyEditor editor = null;
    // With no type, resolveEditor loads the class named by the saHeavyFormControlClassName
    // argument, or returns the error label editor.
    if (type == null) {
      editor = resolveEditor(context);
    } else if ("browser".equals(type)) {
      editor = new BrowserEditor();
    } else if ("video".equals(type)) {
      String href = (String) arguments.get("href");
      if (href != null && href.contains("youtube.")) {
        editor = new BrowserEditor();
      } else {
        editor = new VideoEditor();
      }
    } else if ("audio".equals(type)) {
      editor = new AudioEditor();
    } else {
      // An unknown type only logs a warning and returns null, so the cache registers no entry for
      // it.
      logger.warn("Unknown form control type " + type);
    }
    return editor;
  }

  @Override
  protected String getParamName() {
    return "saHeavyFormControlClassName";
  }
  
  @Override
  protected InplaceHeavyEditor createErrorEditor() {
    return new ErrorLabelEditor();
  }
  
  /**
   * Simple component used to render the error message on the screen.
   */
  private static class ErrorLabelEditor extends JLabel implements InplaceHeavyEditor {

    @Override
    public String getDescription() {
      return "A form control that presents error messages";
    }

    @Override
    public RendererLayoutInfo getRenderingInfo(AuthorInplaceContext context) {
      setText(context.getErrorMessage());
      Dimension size = getPreferredSize();
      // The label's preferred size gives both the layout dimension and the baseline passed to the
      // layout info.
      return new RendererLayoutInfo(getBaseline(size.width, size.height), 
          new ro.dalvetec.exml.view.graphics.Dimension(size.width, size.height));
    }

    @Override
    public Object getEditorComponent(AuthorInplaceContext context, Rectangle rectangle) {
      setText(context.getErrorMessage());
      return this;
    }

    @Override
    public void dispose() {}

    @Override
    public void deactivate() {}
    
  }
}
