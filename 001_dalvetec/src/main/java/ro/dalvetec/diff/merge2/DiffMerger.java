package ro.dalvetec.diff.merge2;

import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.diff.OffsetMapper;
import ro.dalvetec.diff.text.DiffEntry;

/**
 * Provides diff merge functionalities.
 */
public interface DiffMerger {
  
  /**
   * Regenerate all the diff entries between two related documents using also the markers.
   * 
   * @param diffEntries List of diff entries.
   * @param leftMapper Left mapper.
   * @param rightMapper Right mapper.
   * @return List of diff entries regenerated with markers.
   */
  public List<DiffEntry> mergeAll(List<DiffEntry> diffEntries, OffsetMapper leftMapper, OffsetMapper rightMapper) throws BadLocationException;
  
  /**
   * Regenerate the diff entries between two related documents using also the markers for a specific
   * enclosing diff entry.
   * 
   * @param parentDiffEntry enclosing diff entry.
   * @param diffEntries List of diff entries.
   * @param leftMapper Left mapper.
   * @param rightMapper Right mapper.
   * @return List of diff entries regenerated with markers.
   */
  public List<DiffEntry> mergeEntry(DiffEntry parentDiffEntry, List<DiffEntry> diffEntries, OffsetMapper leftMapper, OffsetMapper rightMapper)
      throws BadLocationException;
}
