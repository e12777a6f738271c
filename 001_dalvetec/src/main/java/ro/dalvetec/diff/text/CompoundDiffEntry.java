package ro.dalvetec.diff.text;

import java.util.List;

import javax.swing.text.Position;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Contains all differences between two versions of a text. The differences are grouped in two collections:
 * <ul>
 *   <li>One contains only the differences between the contents of the texts.</li>
 *   <li>Another contains only the differences between markers.</li>
 * </ul>
 */
@API(type = APIType.INTERNAL, src=SourceType.PRIVATE)
public class CompoundDiffEntry extends DiffEntry {

  /**
   * All differences between the contents of the texts.
   */
  private List<DiffEntry> primaryEntries;
  
  /**
   * All differences between the markers.
   */
  private List<MarkerDiffEntry> markerEntries;
  

  /**
   * Constructor.
   * 
   * @param lStart Left start position.
   * @param lEnd Left end position. 
   * @param rStart Right start position.
   * @param rEnd Right end position.
   * @param primaryEntries All differences between the contents of the texts.
   * @param markerEntries All differences between the markers.
   */
  public CompoundDiffEntry(Position lStart, Position lEnd, Position rStart, Position rEnd, List<DiffEntry> primaryEntries, List<MarkerDiffEntry> markerEntries) {
    // The span given to super covers the whole compound difference. The two lists are kept as
    // given, without copying or null checks, and the getters return these same instances.
    super(lStart, lEnd, rStart, rEnd);
    this.primaryEntries = primaryEntries;
    this.markerEntries = markerEntries;
  }
  
  /**
   * Get all differences between the contents of the texts.
   * 
   * @return Differences between the contents of the texts.
   */
  public List<DiffEntry> getPrimaryContentDiffEntries() {
    return primaryEntries;
  }
  
  /**
   * Get all differences between the markers.
   * 
   * @return Differences between the markers.
   */
  public List<MarkerDiffEntry> getMarkerDiffEntries() {
    return markerEntries;
  }
}
