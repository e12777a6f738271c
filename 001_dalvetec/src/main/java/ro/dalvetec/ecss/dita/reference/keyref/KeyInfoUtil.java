package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.DitaUrlUtil.ResourceType;
import ro.dalvetec.ecss.dita.reference.keyref.context.ElementKeyrefContext;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.commons.MediaObjectsUtil;
import ro.dalvetec.exml.editor.MimeTypeUtil;

/**
 * Contains utility methods for {@link KeyInfo} objects.
 */
public final class KeyInfoUtil {

  /**
   * Private constructor for utility class.
   */
  private KeyInfoUtil() {
  }

  /**
   * Gets the keyrefs from the given list which are valid for the subject
   * element of the given keyref.
   * 
   * @param keys The list of keys.
   * @param subjectNames The names of the subject elements of the keyref.
   * 
   * @return The list of key definitions from the given list which are valid for the given keyref.
   */
  public static Collection<KeyInfo> selectKeys(Collection<KeyInfo> keys, String subjectNames) {
    // A LinkedHashSet keeps the input order and drops keys that are equal. A null key collection
    // gives an empty result, never null.
    Set<KeyInfo> result = new LinkedHashSet<KeyInfo>();
    if (keys != null) {
      // Subject names that are only whitespace count as no restriction, so every key is kept.
      if (subjectNames == null || "".equals(subjectNames.trim())) {
        // Add all keys.
        result.addAll(keys);
      } else {
        // Add only the keys which are valid for each subject element name.
        Collection<KeyInfo> validKeys = ro.dalvetec.ecss.dita.reference.KeyrefSubjectUtil.getValidKeys(
            subjectNames, keys);
        result.addAll(validKeys);
      }
    }
    return result;
  }

  /**
   * Filters the keys based on category.
   * 
   * @param keys   The keys which must be tested if they match the category.
   * @param filterCategory Filtering category for the keys.
   */
  public static void filterByCategory(java.util.List<KeyInfo> keys, int filterCategory) {
    // The list is changed in place, so it must support removal through its iterator.
    for (Iterator<KeyInfo> iterator = keys.iterator(); iterator.hasNext();) {
      KeyInfo currentKeyInfo = iterator.next();

      if (!KeyInfoUtil.matchesCategory(filterCategory, currentKeyInfo)) {
        iterator.remove();
      }
    }
  }

  /**
   * Verifies if the key info fits to a category.
   * 
   * @param category Category to test.
   * @param keyInfo The key info object.
   * 
   * @return <code>true</code> if the key info fits in the category.
   */
  public static boolean matchesCategory(int category,
      KeyInfo keyInfo) {
    // An unknown category, such as zero or a negative value, falls to the default branch and
    // matches every key.
    boolean match = true;
    switch (category) {

      case 1:
        // Filter text definitions
        match = KeyInfoUtil.hasNoHrefValue(keyInfo);
        break;

      case 2:
        // Filter map definitions
        match = KeyInfoUtil.isDitaResource(keyInfo);
        break;

      case 3:
        // Filter media references
        URL hrefLocation = keyInfo.getHrefLocation();

        // The target must be a non-DITA resource. After that, either the key's format or URL marks
        // it as media, or the resolved location is a media reference.
        match = DitaElementUtil.getKeydefTarget(keyInfo) == ResourceType.KEYDEF_TO_NON_DITA_RESOURCE
            && (KeyInfoUtil.isMedia(keyInfo) || MediaObjectsUtil.isMediaReference(hrefLocation));
        break;

      case 4:
        // Filter external web references
        Map<String, String> attributes = keyInfo.getAttributes();
        // When the attribute map is null, match stays true and the key is kept.
        if (attributes != null) {
          match = "external".equals(attributes.get("scope"));
        }
        break;

        case 5:
          // Filter media objects
          match = KeyInfoUtil.isMedia(keyInfo);
          break;
        case 6:
          // Filter audio references
          match = KeyInfoUtil.isAudio(keyInfo);
          break;
        case 7:
          // Video or recognized media which is not a DITA resource
          match = isAnyMedia(keyInfo) && !isDitaResource(keyInfo);
          break;
        case 8:
          // Resources which are neither DITA resources nor media
          match = !isDitaResource(keyInfo) && !isAudio(keyInfo) 
              && !isAnyMedia(keyInfo) && !isMedia(keyInfo) && !hasNoHrefValue(keyInfo);
          break;
        case 9: 
          // Keys with an href which is not a DITA resource
          match = !isDitaResource(keyInfo)&& !hasNoHrefValue(keyInfo);
          break;
      default:
        break;
    }

    return match;
  }

  /**
   * Verify if the key info has no href value.
   * 
   * @param keyInfo The key info object.
   * 
   * @return <code>true</code> if the key info has no href value.
   */
  private static boolean hasNoHrefValue(KeyInfo keyInfo){
    // Only a null href value counts as missing.
    return keyInfo.getHrefValue() == null;
  }

  /**
   * Verifies if a key info is a media object. 
   * 
   * It checks the 'format' attribute and the URL.
   * 
   * @param keyInfo Key info object.
   * @return <code>true</code> if it is a media object.
   */
  public static boolean isMedia(KeyInfo keyInfo) {
    boolean isMedia = false;
    // A null key info is never media.
    if (keyInfo != null) {
      isMedia = MimeTypeUtil.isMediaUrl(keyInfo.getHrefLocation())
          || MimeTypeUtil.isMediaMimeType(getFormat(keyInfo));
    }
    return isMedia;
  }

  /**
   * Verifies if a key info references an external resource. 
   * 
   * @param keyInfo Key info object.
   * @return <code>true</code> if it is an external url.
   */
  public static boolean isExternal(KeyInfo keyInfo) {
    boolean isExternal = false;
    if (keyInfo != null) {
      isExternal = MimeTypeUtil.isExternalHref(keyInfo.getHrefValue())
          || MimeTypeUtil.isExternalMimeType(getFormat(keyInfo));
    }
    return isExternal;
  }

  /**
   * Verifies if a key info is an audio object. 
   * 
   * @param keyInfo Key info object.
   * @return <code>true</code> if it fits.
   */
  public static boolean isAudio(KeyInfo keyInfo) {
    // With no resolved location, only the format attribute decides. The URL is tested by its
    // external form.
    return Optional.ofNullable(keyInfo.getHrefLocation())
        .map(url -> MediaObjectsUtil.isAudioReference(url.toExternalForm()))
        .orElse(false)
        || MediaObjectsUtil.hasAudioFormat(getFormat(keyInfo));
  }

  /**
   * Verifies if a key info is a video object or is recognized as media.
   * 
   * @param keyInfo Key info object.
   * @return <code>true</code> if it fits.
   */
  public static boolean isAnyMedia(KeyInfo keyInfo) {
    return isVideo(keyInfo) 
        || isAnyRecognizedMedia(keyInfo);
  }

  /**
   * The key info is recognized as media
   * 
   * @param keyInfo Key info object.
   * @return  <code>true</code> if it fits.
   */
  private static boolean isAnyRecognizedMedia(KeyInfo keyInfo) {
    // With no resolved location, the host passed on is null.
    String host = Optional.ofNullable(keyInfo.getHrefLocation())
        .map(URL::getHost)
        .orElse(null);
    return MediaObjectsUtil.isRecognizedAsMedia(host) ;
  }

  /**
   * Verifies if a key info is a video object.
   * 
   * @param keyInfo Key info object.
   * @return  <code>true</code> if it fits.
   */
  private static boolean isVideo(KeyInfo keyInfo) {

    return Optional.ofNullable(keyInfo.getHrefLocation())
        .map(url -> MediaObjectsUtil.isVideoReference(url.toExternalForm()))
        .orElse(false)
        || MediaObjectsUtil.hasVideoFormat(getFormat(keyInfo));
  }

  /**
   * Verifies if a key resolves to a dita topic or map resource
   * 
   * @param keyInfo Key info object.
   * @return  <code>true</code> if it fits.
   */
  public static boolean isDitaResource(KeyInfo keyInfo) {
    return DitaElementUtil.getKeydefTarget(keyInfo) == ResourceType.KEYDEF_TO_DITA_TOPIC_RESOURCE
        || DitaElementUtil.getKeydefTarget(keyInfo) == ResourceType.KEYDEF_TO_DITA_MAP_RESOURCE;
  }

  /**
   * Returns the format attribute, or null when the key info or its attribute map is null.
   */
  public static String getFormat(KeyInfo keyInfo) {
    String format = null;
    if (keyInfo != null) {
      Map<String, String> attributes = keyInfo.getAttributes();
      if (attributes != null) {
        format = attributes.get("format");
      }
    }
    return format;
  }

  /**
   * Verifies if a key leads to an embedded resource
   * 
   * @param keyInfo Key info object.
   * @return  <code>true</code> if it fits.
   */
  public static boolean isEmbeddedMedia(KeyInfo keyInfo) {
    return isAnyMedia(keyInfo) || isAudio(keyInfo) || isHtmlResource(keyInfo) ;
  }

  public static boolean isHtmlResource(KeyInfo keyInfo) {
    String format = getFormat(keyInfo);
    // Format names are compared ignoring case. The URL is consulted only when the format did not
    // already match.
    boolean isHtmlResource = "html".equalsIgnoreCase(format) || "xhtml".equalsIgnoreCase(format) || "iframe".equalsIgnoreCase(format) ;
    // It may be a link without a format that leads to an html
    if (!isHtmlResource) {
        URL hrefLocation = keyInfo.getHrefLocation();
        isHtmlResource = hrefLocation != null && MimeTypeUtil.isHtmlUrl(hrefLocation.toExternalForm()) ;
    }
    
    return isHtmlResource;
  }

  public static boolean isHtmlOnly(KeyInfo keyInfo) {
      // Audio is not excluded here; only video and recognized media are.
      return isHtmlResource(keyInfo) &&  
          !isAnyMedia(keyInfo) ;
  }
  /**
   * The type of embed tag. 
   * 
   * @param keyInfo Key info object.
   * @return  The element name.
   */
  public static String getEmbedTag(KeyInfo keyInfo) {
    String embedTag = "iframe";
    // Audio is tested before video, so a key matching both gets "audio". Anything else, HTML
    // included, stays "iframe".
    if (isAudio(keyInfo)) {
      embedTag = "audio" ;
    } else  if (isVideo(keyInfo)) {
      embedTag = "video" ;
    }
    return embedTag;
  }
  
  /**
   * Verifies if an element has a valid keyref definition
   * 
   * @param element The element that has a keyref
   * 
   * @return The key info object.
   */
  public static KeyInfo parseKeyInfo(AuthorElement element) {
    // Returns null when the element is null or has no keys attribute.
    KeyInfo keyInfo = null;
    if (element != null) {
      AttrValue attributeKeys = element.getAttribute("keys");
      if (attributeKeys != null) {
        String keysValue = attributeKeys.getValue();
        keyInfo = KeyInfoResolver.resolve(
            null, 
            new ElementKeyrefContext(element) , 
            keysValue);
      } 
    }
    return keyInfo;
  }

  /**
   * @param keyInfo A key definition, may be <code>null</code>.
   * @return <code>true</code> if the key is bound to an image (by its format or its target).
   */
  public static boolean isImageKey(KeyInfo keyInfo) {
    if (keyInfo == null || keyInfo.getHrefLocation() == null) {
      return false;
    }
    String format = getFormat(keyInfo);
    String path = keyInfo.getHrefLocation().getPath().toLowerCase(java.util.Locale.ENGLISH);
    return (format != null && java.util.Arrays.asList("png", "jpg", "jpeg", "gif", "svg", "bmp", "tif", "tiff").contains(format))
        || path.matches(".*\\.(png|jpe?g|gif|svg|bmp|tiff?)$");
  }

  /**
   * @param keyInfo A key definition, may be <code>null</code>.
   * @return <code>true</code> if the key's target is not a local file.
   */
  public static boolean isRemote(KeyInfo keyInfo) {
    return keyInfo != null && keyInfo.getHrefLocation() != null
        && !"file".equals(keyInfo.getHrefLocation().getProtocol());
  }

  /**
   * @param keyInfo A key definition, may be <code>null</code>.
   * @return <code>true</code> if the key definition's "scope" is "local" or not set.
   */
  public static boolean isLocalScope(KeyInfo keyInfo) {
    if (keyInfo == null) {
      return false;
    }
    String scope = keyInfo.getAttributes() != null ? keyInfo.getAttributes().get("scope") : null;
    return scope == null || "local".equals(scope);
  }
}
