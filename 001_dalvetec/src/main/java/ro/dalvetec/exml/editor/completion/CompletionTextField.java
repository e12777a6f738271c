/*
 * Editable undoable text field styled with the theme's text background, the standard text field
 * border, no opaque painting and a plain variant of its current font.
 */
package ro.dalvetec.exml.editor.completion;

import java.awt.Font;

import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Text field with the theme background and a plain font.
 */
public class CompletionTextField extends UndoableTextField {
	/**
	 * Constructor.
	 */
	public CompletionTextField(){
		setBackground(ColorUtil.toColor(ThemeManager.getInstance().getTextBackgroundColor()));
		setBorder(PanelBorders.createTextFieldBorder());
		setOpaque(false);
	  	setFont(getFont().deriveFont(Font.PLAIN));
	  	setEditable(true);
	}
}
