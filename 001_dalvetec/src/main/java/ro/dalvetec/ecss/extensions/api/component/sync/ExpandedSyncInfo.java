package ro.dalvetec.ecss.extensions.api.component.sync;

/**
 * The expanded sync info.
 */
public interface ExpandedSyncInfo {
}
