package ro.dalvetec.ui.application.action;

/**
 * The shortcut binding.
 */
public interface ShortcutBinding {
}
