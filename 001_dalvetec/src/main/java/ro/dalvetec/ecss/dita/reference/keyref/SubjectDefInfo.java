package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Subject definition info, with optional child subject definitions and a shortdesc.
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class SubjectDefInfo extends KeyInfo {
  /**
   * Potential children.
   */
  private List<SubjectDefInfo> children = null;
  
  /**
   * The shortdesc for this key.
   */
  private String shortdesc = "";

  /**
   * Get the children.
   * 
   * @return the child definitions.
   */
  public List<SubjectDefInfo> getChildren() {
    // This returns null when no child was added, otherwise the live list.
    return children;
  }

  /**
   * Add a child in the subject.
   * 
   * @param child Child.
   */
  public void addChild(SubjectDefInfo child) {
    // The list is created on the first add. Children keep their addition order; duplicates and
    // null are not rejected.
    if (children == null) {
      children = new ArrayList<>();
    }
    children.add(child);
  }

  /**
   * Constructor.
   * 
   * @param keyName Key name.
   * @param hrefValue Href value.
   * @param keyrefValue Key definition.
   * @param hrefLocation Href location.
   * @param definitionLocation Url of definition.
   * @param navTitle Nav title value of the keydef.
   * @param locktitle The locktitle value
   */
  public SubjectDefInfo(String keyName, String hrefValue, String keyrefValue, URL hrefLocation,
      URL definitionLocation, String navTitle, Boolean locktitle) {
    // With this constructor the shortdesc stays the empty string.
    super(keyName, hrefValue, keyrefValue, hrefLocation, definitionLocation, navTitle,
        locktitle);
  }
  
  /**
   * Constructor.
   * 
   * @param keyName Key name.
   * @param hrefValue Href value.
   * @param keyrefValue Key definition.
   * @param hrefLocation Href location.
   * @param definitionLocation Url of definition.
   * @param navTitle Nav title value of the keydef.
   * @param locktitle The locktitle value
   * @param shortdesc Shortdesc value of the keydef.
   */
  public SubjectDefInfo(String keyName, String hrefValue, String keyrefValue, URL hrefLocation,
      URL definitionLocation, String navTitle, Boolean locktitle, String shortdesc) {
    super(keyName, hrefValue, keyrefValue, hrefLocation, definitionLocation, navTitle,
        locktitle);
    // A null shortdesc is stored as given.
    this.shortdesc = shortdesc;
  }
  
  /**
   * Get the shortdesc.
   * 
   * @return  shortdesc.
   */
  public String getShortdesc() {
    return shortdesc;
  }

  /**
   * @see ro.dalvetec.ecss.dita.reference.keyref.KeyInfo#toString()
   */
  @Override
  public String toString() {
    // This prints "CHILDREN:[null]" when there are no children, and recurses into each child.
    return super.toString() + "CHILDREN:[" + children + "]";
  }
  
  /**
   * Creates a copy of this subject definition, cloning the children too.
   */
  @Override
  public Object clone() {
    // Only the constructor fields are copied. The meta provider, attributes, peer flag, relative
    // flag and original names are not.
    SubjectDefInfo cloned = new SubjectDefInfo(getKeyName(), getHrefValue(), getKeyrefValue(), 
        getHrefLocation(), getDefinitionLocation(), getNavTitle(), getLocktitle(), getShortdesc());
    if (this.children != null) {
      cloned.children = new ArrayList<SubjectDefInfo>(this.children.size());
      // Children are cloned recursively. For example, a subject with two children, each having one
      // child, yields five new objects.
      for (int i = 0; i < children.size(); i++) {
        cloned.children.add((SubjectDefInfo)children.get(i).clone());
      }
    }    
    return cloned;
  }
}
