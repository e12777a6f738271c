package ro.dalvetec.exml.modules.dita.project;

/**
 * Represents an id and a name.
 * 
 */
public class IdNamePair {

  /**
   * Either value may be null, since both come straight from the deliverable element's attributes.
   */
  String id;
  String name;
  
  /**
   * Construct a pair of id and name.
   * 
   * @param id Id
   * @param name Name
   */
  public IdNamePair(String id, String name) {
    super();
    this.id = id;
    this.name = name;
  }

  /**
   * @return the id
   */
  public String getId() {
    return id;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }
}
