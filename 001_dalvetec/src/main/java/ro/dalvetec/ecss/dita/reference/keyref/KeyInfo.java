package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.UnescapeParseException;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.MetaContentProvider;

/**
 * Info about a key definition.
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class KeyInfo implements java.lang.Comparable<KeyInfo> {
  /**
   * The key name.
   */
  private final String keyName;
  /**
   * the href value.
   */
  private String hrefValue;
  /**
   * The value of the keyref attribute.
   */
  private final String keyrefValue;
  /**
   * The href URL.
   */
  private URL hrefLocation;
  /**
   * The nav title value of the keydef.
   */
  private String navTitle;
  /**
   * The location where the value is defined (the URL of the definition).
   */
  private URL definitionLocation;
  /**
   * The meta content provider.
   */
  private MetaContentProvider metaContentProvider;
  /**
   * The attributes for the key definition.
   */
  private LinkedHashMap<String, String> attributes;
  /**
   * The locktitle attribute.
   */
  private Boolean locktitle;
  /**
   * The key is defined in a peer map and not in the main map (true) or in the main map (false).
   */
  private boolean isDefinedInPeerMap;
  /**
   * Flag keeping track of the relative.
   */
  private boolean isRelative = false;
  
  /**
   * The original not key scoped name.
   */
  private String originalKeyName;
  
  /**
   * The original qualified name.
   */
  private String originalQualifiedKeyName;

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
  public KeyInfo(String keyName, String hrefValue, String keyrefValue, URL hrefLocation, URL definitionLocation, 
      String navTitle, Boolean locktitle) {
    // The key name must not be null: equals and hashCode dereference it. The attributes map stays
    // null until the first setAttribute call.
    this.keyName = keyName;
    this.hrefValue = hrefValue;
    this.keyrefValue = keyrefValue;
    this.hrefLocation = hrefLocation;
    this.navTitle = navTitle;
    this.definitionLocation = definitionLocation;
    this.locktitle = locktitle;
  }
  
  /**
   * Retrieves locktitle value.
   * 
   * @return the locktitle value.
   */
  public Boolean getLocktitle() {
    return locktitle;
  }
  
  /**
   * Sets the locktitle value.
   * 
   * @param locktitle the locktitle.
   */
  public void setLocktitle(Boolean locktitle) {
    this.locktitle = locktitle;
  }

  /**
   * Two key infos are equal when their key names are equal.
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // Equality uses only the key name, case sensitive. Two infos with the same name but a
    // different href or location are equal. Use perfectlyEquals for a full comparison.
    boolean equals = false;
    if (obj instanceof KeyInfo) {
      KeyInfo toBeCompared = (KeyInfo)obj;
      equals = keyName.equals(toBeCompared.keyName);
    }
    return equals;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // This must stay consistent with equals, so it hashes only the key name.
    return keyName.hashCode();
  }

  /**
   * Return the href location.
   * 
   * @return The hrefLocation
   */
  public URL getHrefLocation() {
    return hrefLocation;
  }

  /**
   * Get the definition.
   * 
   * @return Location of the definition.
   */
  public URL getDefinitionLocation() {
    return definitionLocation;
  }
  
  /**
   * Return the href value.
   * 
   * @return The href value.
   */
  public String getHrefValue() {
    return hrefValue;
  }
  
  /**
   * Get the key name.
   * 
   * @return The key name.
   */
  public String getKeyName() {
    return keyName;
  }
  
  /**
   * Return the nav title.
   * 
   * @return The nav title.
   */
  public String getNavTitle() {
    return navTitle;
  }

  /** 
   * Returns the keyref value.
   * 
   * @return The keyref value
   */
  public String getKeyrefValue() {
    return keyrefValue;
  }

  /**
   * Sets the href location.
   * 
   * @param hrefLocation The hrefLocation to set.
   */
  public void setHrefLocation(URL hrefLocation) {
    this.hrefLocation = hrefLocation;
  }
  
  /**
   * Sets the href value.
   * 
   * @param hrefValue The href value.
   */
  public void setHrefValue(String hrefValue) {
    this.hrefValue = hrefValue;
  }

  /**
   * Set the navigation title.
   * 
   * @param navTitle The navigation title.
   */
  public void setNavTitle(String navTitle) {
    this.navTitle = navTitle;
  }
    
  /**
   * toString overridden for debug.
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString(){
    // Passwords are filtered from the href value and the URL before printing. A null URL prints as
    // "null".
    return "Key: '" + this.keyName + "', Href: '" + URLUtil.filterPasswords(this.hrefValue) 
        + "', URL: '" + URLUtil.filterPasswords(String.valueOf(this.hrefLocation)) + "'";
  }

  /**
   * Sets a provider for meta content.
   * 
   * @param metaContentProvider the metaContentProvider to set
   */
  public void setMetaContentProvider(
      MetaContentProvider metaContentProvider) {
    this.metaContentProvider = metaContentProvider;
  }
  
  /**
   * Gets a provider for meta content.
   * 
   * @return A provider for meta content. Can be null.
   */
  public MetaContentProvider getMetaContentProvider() {
    return metaContentProvider;
  }
  
  /**
   * Store an attribute.
   * 
   * @param name Attribute local name.
   * @param value Attribute value.
   */
  public void setAttribute(String name, String value) {
    // The map is created lazily and keeps insertion order. Setting the same name twice keeps the
    // last value.
    if(this.attributes == null) {
      this.attributes = new LinkedHashMap<>();
    }
    attributes.put(name, value);
  }
  
  /**
   * Get key definition attributes.
   * 
   * @return attributes.
   */
  public Map<String, String> getAttributes() {
    // This returns the live map, or null when no attribute was ever set.
    return attributes;
  }
  
  /**
   * Keep track about where the key definition comes from (the main map or a peer/external map).
   * 
   * @param isDefinedInPeerMap <code>true</code> when the key definition comes from a peer map,
   * <code>false</code> when it comes from the main map.
   */
  public void setDefinedInPeerMap(boolean isDefinedInPeerMap) {
    this.isDefinedInPeerMap = isDefinedInPeerMap;
  }
  
  /**
   * Check if the key definition comes from a peer map.
   * 
   * @return <code>true</code> when the key definition comes from a peer map,
   * <code>false</code> when it comes from the main map.
   */
  public boolean isDefinedInPeerMap() {
    return this.isDefinedInPeerMap;
  }
  
  /**
   * Returns a string description of the referenced resource. This is the navigation title or,
   * when it is missing, the metadata keyword.
   * 
   * @return A description text.
   */
  public String getDescription() {
    // The nav title wins. When it is null or empty, the keyword from the meta content provider is
    // used.
    String desc = getNavTitle();
    if (desc == null || desc.isEmpty()) {
      if (metaContentProvider != null) {
        desc = metaContentProvider.getContent(" topic/keyword ");
      }
    }
    if (desc != null) {
      try {
        // When unescaping fails, the text is kept as it was.
        desc = BasicXmlUtil.unescape(desc, DESCRIPTION_UNESCAPE_OPTS);
      } catch (UnescapeParseException e) {
        // ignore
      }
    }
    // Peer-map keys get a prefix even with no description. For example, no title and no provider
    // gives "[Peer] ".
    if (isDefinedInPeerMap) {
      if (desc == null) {
        desc = "";
      }
      desc = "[Peer] " + desc;
    }
    
    return desc;
  }
  
  /**
   * Creates a relative copy of this key under the given name.
   * 
   * @param keyName The name of the relative key.
   * @return The relative key.
   */
  protected KeyInfo getRelativeKey(String keyName) {
    // The copy shares the same URL, meta provider and title values. Attributes and the original
    // key names are not copied. Only this method marks a key as relative.
    KeyInfo relativeKey = new KeyInfo(
        keyName,
        this.hrefValue,
        this.keyrefValue,
        this.hrefLocation,
        this.definitionLocation,
        this.navTitle,
        this.locktitle);
    relativeKey.setMetaContentProvider(metaContentProvider);
    relativeKey.setDefinedInPeerMap(this.isDefinedInPeerMap);
    relativeKey.setIsRelative(true);
    return relativeKey;
  }
  
  /**
   * @param isRelative Mark the key with the flag that tracks the relative.
   */
  private void setIsRelative(boolean isRelative) {
    this.isRelative = isRelative;    
  }
  
  /**
   * Get <code>true</code> if the key was created as a relative key.
   * 
   * @return <code>true</code> if the key was created as a relative key.
   */
  public boolean isRelative() {
    return this.isRelative;
  }
  
  /**
   * Compares the key names, case insensitive first.
   */
  @Override
  public int compareTo(KeyInfo o) {
    // A null argument is treated as having a null key name. A null own name sorts before any
    // non-null name.
    String oKeyName = o != null? o.getKeyName(): null;
    int keyNameCompareResult = 0;
    if (keyName != null) {
      // Names are compared case insensitively first. For example, "abc" sorts before "ABD".
      keyNameCompareResult = keyName.compareToIgnoreCase(oKeyName);
      // If case insensitive equal compare case sensitive
      if (keyNameCompareResult == 0) {
        // Ties are broken case sensitively, so "Abc" comes before "abc" ('A' is 65, 'a' is 97).
        // The result is 0 only for identical names, which matches equals.
        keyNameCompareResult = keyName.compareTo(oKeyName);
      }
    } else {
      keyNameCompareResult = oKeyName != null? -1 : 0;
    }
    return keyNameCompareResult;
  }
  
  /**
   * Check if the given key info has the same fields than this key info.
   * 
   * @param keyRefPrecomputedInfo The precomputed key info. 
   * 
   * @return <code>true</code> if the given key info has the same fields than this key info.
   */
  public boolean perfectlyEquals(KeyInfo keyRefPrecomputedInfo) {
    // The name is checked first; a null argument gives false. The description comparison also
    // covers the nav title, keyword and peer flag. The href location, locktitle, keyref value and
    // relative flag are not compared.
    boolean returns = this.equals(keyRefPrecomputedInfo);
    if (returns) {
      returns = Equaler.verifyEquals(this.getDescription(), keyRefPrecomputedInfo.getDescription()) &&
          Equaler.verifyEquals(this.getHrefValue(), keyRefPrecomputedInfo.getHrefValue()) &&
          Equaler.verifyEquals(this.getDefinitionLocation(), keyRefPrecomputedInfo.getDefinitionLocation()) &&
          Equaler.verifyMapEquals(this.getAttributes(), keyRefPrecomputedInfo.getAttributes()) &&
          Equaler.verifyEquals(this.getMetaContentProvider(), keyRefPrecomputedInfo.getMetaContentProvider());
    }
    return returns;
  }

  /**
   * Unescape options used for the description.
   */
  private static final BasicXmlUtil.UnescapeSelectionOptions DESCRIPTION_UNESCAPE_OPTS;
  static {
    // This is built once and shared by every getDescription call.
    DESCRIPTION_UNESCAPE_OPTS = new BasicXmlUtil.UnescapeSelectionOptions(
        true, true, true, true, true, false);
  }
  
  /**
   * @param bindingKeyNotScoped The original not key scoped key name.
   */
  public void setOriginalNotKeyScopedKeyName(String bindingKeyNotScoped) {
    originalKeyName = bindingKeyNotScoped;
  }

  /**
   * @return The original not key scoped key name.
   */
  public String getOriginalNotKeyScopedKeyName() {
    return originalKeyName;
  }

  /**
   * @param bindingQualifiedKey The original qualified key name.
   */
  public void setOriginalQualifiedKeyName(String bindingQualifiedKey) {
    this.originalQualifiedKeyName = bindingQualifiedKey;
  }

  /**
   * @return The original qualified key name.
   */
  public String getOriginalQualifiedKeyName() {
    return originalQualifiedKeyName;
  }
}
