/*
 * Resets a zoomable view's font size to the size set in the options for the view's mode, keeping
 * the component's own font family and style; for author components the tags font is reset too
 * while the scroll offset is preserved.
 */
package ro.dalvetec.exml.view.zoom;

import java.awt.Font;
import java.awt.event.ActionEvent;

import ro.dalvetec.ecss.AuthorComponentHost;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.component.AuthorScrollPositionController;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.ZoomableView;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.ui.application.FontSettings;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Normal font size action.
 */
public class NormalFontSizeAction extends ToolbarAction {
  
  /**
   * The view instance.
   */
  private final ZoomableView component;
  
  /**
   * The current mode.
   */
  private final String mode;

  /**
   * Constructor.
   * 
   * @param component View component
   * @param mode The view mode
   */
  public NormalFontSizeAction(ZoomableView component, String mode) {
    super(translator, "Normal_font_size", "Font_size");
    this.component = component;
    this.mode = mode;
  }

  @Override
  protected void performAction(ActionEvent e) {
    OptionsWrapper optionsWrapper = new OptionsWrapper(Options.getInstance());
    Font newFont = null;
    // Each mode reads its own font option; an unrecognised mode leaves newFont null, so nothing
    // changes.
    if ("Design".equals(mode)) { 
      newFont = optionsWrapper.getFontOption("font.for.schema");
    } else if ("Author".equals(mode)) {
      newFont = optionsWrapper.getFontOption("font.for.author.v12");
    } else if ("Grid".equals(mode)) {
      newFont = optionsWrapper.getFontOption("editor.font");
    } else if ("Text".equals(mode)) {
      newFont = optionsWrapper.getFontOption("editor.font");
      if (newFont == null) {
        // No editor font chosen: the font of the texts (its option, else its default).
        newFont = FontSettings.getInstance().getTextFont();
      }
    }
    if (newFont != null) {
      // Only the size is taken from the option font, so a 14 point option turns the current font
      // into its 14 point form.
      Font newComponentFont = component.getFont().deriveFont((float) newFont.getSize());
      if (component instanceof AuthorEditorComponent) {
        // Both font changes can relayout the author view, so they run inside runPreservingScroll,
        // which restores the view's offset relative to the visible area afterwards.
        ScrollPositionKeeper.runPreservingScroll(() -> {
          ((AuthorEditorComponent) component).setTagsFont(
              optionsWrapper.getFontOption("author.tags.font"), false);
          component.setFont(newComponentFont);
        }, new AuthorScrollPositionController((AuthorComponentHost) component));
      } else {
        component.setFont(newComponentFont);
      }
    }
  }

}
