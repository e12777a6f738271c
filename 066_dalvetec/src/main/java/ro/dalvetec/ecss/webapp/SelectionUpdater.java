package ro.dalvetec.ecss.webapp;

/**
 * The selection updater.
 */
public class SelectionUpdater {
}
