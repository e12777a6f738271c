package ro.dalvetec.diff.text;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * Object used to keep a difference between two versions of a marker.
 */
@API(type = APIType.INTERNAL, src=SourceType.PRIVATE)
public class MarkerDiffEntry {
  
  /**
   * Left version of the marker.
   */
  private AuthorPersistentHighlight leftMarker;
  
  /**
   * Right version of the marker.
   */
  private AuthorPersistentHighlight rightMarker;

  /**
   * Constructor.
   * 
   * @param leftMarker Left version of the marker.
   * @param rightMarker Right version of the marker.
   */
  public MarkerDiffEntry(AuthorPersistentHighlight leftMarker, AuthorPersistentHighlight rightMarker){
    // Both references are stored as given. Nothing here checks them for null or compares them.
    this.leftMarker = leftMarker;
    this.rightMarker = rightMarker;
  }
  
  /**
   * Get the left version of the marker.
   * @return Left version of the marker.
   */
  public AuthorPersistentHighlight getLeftMarker(){
    return leftMarker;
  }
  
  /**
   * Get the right version of the marker.
   * @return Right version of the marker.
   */
  public AuthorPersistentHighlight getRightMarker(){
    return rightMarker;
  }
}
