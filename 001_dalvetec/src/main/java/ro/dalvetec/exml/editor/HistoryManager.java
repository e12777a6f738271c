package ro.dalvetec.exml.editor;

/**
 * The history manager.
 */
public interface HistoryManager {
}
