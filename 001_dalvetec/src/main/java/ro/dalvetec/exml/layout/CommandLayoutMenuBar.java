package ro.dalvetec.exml.layout;

import com.jidesoft.action.CommandMenuBar;

import ro.dalvetec.exml.editor.MainMenuBar;

/**
 * Layout version of command menu bar.
 */
public class CommandLayoutMenuBar extends CommandMenuBar implements MainMenuBar {
}
