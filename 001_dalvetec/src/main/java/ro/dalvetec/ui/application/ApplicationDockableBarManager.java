package ro.dalvetec.ui.application;

/**
 * The application dockable bar manager.
 */
public interface ApplicationDockableBarManager {
}
