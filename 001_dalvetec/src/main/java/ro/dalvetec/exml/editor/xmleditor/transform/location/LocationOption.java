package ro.dalvetec.exml.editor.xmleditor.transform.location;

/**
 *  Location option descriptor for local/remote file/folders.
 */
public class LocationOption extends Option{

  
  /**
   * Kind of resource the option accepts, from a single file up to a URL.
   */
  public enum ResourceType{
    FILE,
    FILE_OR_DIR,
    DIR,
    URL
  }
  
  /**
   * The resource type of the option.
   */
  private ResourceType type;
  
  /**
   * Constructor.
   * @param type The type of the resource.
   * @param field The field.
   */
  public LocationOption(ResourceType type, int field){
    super(field);
    this.type = type;
  }

  /**
   * @return The resource type.
   */
  public ResourceType getType(){
    return type;
  }
  
}
