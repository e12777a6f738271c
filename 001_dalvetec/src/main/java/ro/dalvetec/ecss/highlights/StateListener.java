package ro.dalvetec.ecss.highlights;

/**
 * State queried by the highlight navigation.
 */
public interface StateListener {
  
  public boolean isEnabled();
  
  public boolean isTracking();
  
  public void reset();

}
