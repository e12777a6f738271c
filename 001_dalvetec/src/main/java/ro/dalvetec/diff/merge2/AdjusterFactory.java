package ro.dalvetec.diff.merge2;

import java.util.List;

import ro.dalvetec.diff.text.DiffEntry;

/**
 * Extension for offering a diff entry adjuster.
 */
public interface AdjusterFactory {
    /**
     * Create an entry adjuster.
     * 
     * @return the entry adjuster
     */
    DiffEntryFilter createAdjuster(List<DiffEntry> entries);
}
