package ro.dalvetec.ecss.dita.reference.mediatab.workingset;

import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.component.ui.actions.ImageUrlAction;
import ro.dalvetec.ecss.component.ui.actions.ItemLocationAction;
import ro.dalvetec.ecss.component.ui.actions.ItemUrlAction;
import ro.dalvetec.ecss.dita.reference.keyref.KeyrefUtil;
import ro.dalvetec.ecss.dita.reference.mediatab.KeyMediaItem;
import ro.dalvetec.ecss.dita.reference.mediatab.workingset.actions.EditMediaItemAction;
import ro.dalvetec.ecss.dita.reference.mediatab.workingset.actions.InsertReferenceAction;
import ro.dalvetec.ecss.dita.reference.mediatab.workingset.actions.OpenMediaItemAction;
import ro.dalvetec.ecss.extensions.commons.MediaObjectsUtil;
import ro.dalvetec.ecss.images.gallery.GalleryItem;
import ro.dalvetec.ecss.images.gallery.ItemSourceType;
import ro.dalvetec.ecss.images.gallery.view.ItemHolder;
import ro.dalvetec.ecss.images.gallery.view.MediaType2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.MediaUrlSupport;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.finders.WorkingSetType;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectWorkspace;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.PopupMenu;

/**
 * Holds some utility methods that help with the media item management.
 */
public final class MediaItemUtil {
  
  /**
   * Translator.
   */
  private static final Translator MESSAGES = I18nSupport.getTranslator();

  /**
   * Private constructor, the class only has static methods.
   */
  private MediaItemUtil() {
    // Nothing
  }

  /**
   * A list of the selected media working sets from the ones saved in the options.
   * 
   * @return A collection with the active working set names.
   */
  public static Set<String> getActiveMediaSetNames() {
    Set<String> activeSets = new HashSet<>();

    Options options = Options.getInstance();
    // This options key is shared with ExpandedEntryCache, MediaWorkingSetModel and
    // MediaWorkingSetUtil. All must use the same string.
    WorkingSetPO[] sets = (WorkingSetPO[]) options.getObjectArrayProperty(
        "key.media.tab.defined.working.sets", WorkingSetPO.class);
    if (sets != null) {
      for (WorkingSetPO workingSet : sets) {
        if (workingSet.getType() == WorkingSetType.TYPE_MEDIA) {
          // Every set of media type is assumed to be a MediaWorkingSetPO, or the cast fails.
          if (((MediaWorkingSetPO)workingSet).isActive()) {
            activeSets.add(workingSet.getName());
          }
        }
      }
    }
    return activeSets;
  }
  
  /**
   * Checks if the given path corresponds to a supported/recognized media
   * 
   * @param path The string form of the absolute path for a given resource.
   * 
   * @return {@code true} if the resource should be shown as a media item.
   */
  static boolean isSupportedMediaPath(String path) {
    boolean supportedPath = false;
    // Null is never supported. Because of the last clause, any path whose mime type is not
    // supported is accepted. A path is rejected only when its mime type is supported but it is
    // neither a media URL, nor has a media extension, nor is embeddable media.
    if (path != null) {
      // URL is a media file
      supportedPath = MediaUrlSupport.isMediaUrl(URLUtil.convertToURL(path))
          // Extension recognized media
          || MediaObjectsUtil.containsExtension(
              URLUtil.getExtension(path), MediaObjectsUtil.ALLOWED_MEDIA_EXTENSIONS)
          // Embeddable link
          || MediaUrlSupport.isEmbeddableMedia(path)
          // Accept unsupported mime types
          || !MediaUrlSupport.isSupportedMimeType(path);
    }
    return supportedPath;
  }
  
  /**
   * Helper method used to remove the existing media items that are already 
   * part of the working set from the text to display/edit file.
   * 
   * @param modelMediaItems All the items existing in the model.
   * @param toRemoveMediaItems The media items to remove from the ones found in the model.
   */
  public static void removeMatchingItems(Iterable<GalleryItem> modelMediaItems,
      Iterable<GalleryItem> toRemoveMediaItems) {
    // Items are matched by URL, not by identity. Every model item with an equal URL is removed,
    // duplicates included.
    for (GalleryItem mediaItemToRemove : toRemoveMediaItems) {
      URL removedMediaItem = mediaItemToRemove.getUrl();
      
      // The model's iterator must support remove().
      Iterator<GalleryItem> textFileMediaItemsIterator = modelMediaItems.iterator();
      while (textFileMediaItemsIterator.hasNext()) {
        GalleryItem galleryItem = (GalleryItem) textFileMediaItemsIterator.next();
        if (Equaler.verifyEquals(removedMediaItem, galleryItem.getUrl())) {
          textFileMediaItemsIterator.remove();
        }
      }
    }
  }
  
  /**
   * Creates the media item context menu based on the selected item type, item that was right clicked.
   * 
   * @param promoMenu The menu to be populated.
   * @param pluginWorkspace Access to the editor manager and the Editor. 
   * @param itemHolder The element right clicked to trigger the context menu.
   */
  public static void buildMediaContextMenu(final PopupMenu promoMenu, ProjectWorkspace pluginWorkspace, ItemHolder itemHolder) {
    // Clears the menu first, so it can be rebuilt on each right click without stacking items.
    promoMenu.removeAll();
    DitaMapEditorManager editorManager = pluginWorkspace.getDitaMapEditorManager();
    EditorPageHost currentOpenEditor = editorManager.getSelectedEditor();
    GalleryItem galleryItem = itemHolder.getItem();
    MediaType2 mediaItemFileType = galleryItem.getMediaType();
    URL galleryItemURL = galleryItem.getUrl();
    boolean itemSupportsOpen = MediaType2.IMAGE_FILE == mediaItemFileType;
    boolean allowsInsertAsAudioReference = MediaType2.AUDIO_FILE == mediaItemFileType;
    boolean allowsInsertAsVideoReference = MediaType2.VIDEO_FILE == mediaItemFileType;
    
    // Insert, open and edit actions are offered only when the selected editor is a keyref editor.
    if (KeyrefUtil.isKeyrefEditor(currentOpenEditor)) {
      if (itemSupportsOpen) {
        // The actions get a supplier, not the editor, so they act on whichever editor is selected
        // when they run.
        promoMenu.add(new InsertReferenceAction(MESSAGES.getString("Insert_as_Image_Reference"), itemHolder, editorManager::getSelectedEditor));
        promoMenu.add(new OpenMediaItemAction(itemHolder, editorManager::getSelectedEditor));
        promoMenu.add(new EditMediaItemAction(itemHolder, editorManager::getSelectedEditor));
      } else if (allowsInsertAsAudioReference) {
        promoMenu.add(new InsertReferenceAction(MESSAGES.getString("Insert_as_Audio_Reference"), itemHolder, editorManager::getSelectedEditor));
        promoMenu.add(new EditMediaItemAction(itemHolder, editorManager::getSelectedEditor));
      } else if (allowsInsertAsVideoReference) {
        promoMenu.add(new InsertReferenceAction(MESSAGES.getString("Insert_as_Video_Reference"), itemHolder, editorManager::getSelectedEditor));
        promoMenu.add(new EditMediaItemAction(itemHolder, editorManager::getSelectedEditor));
      } else {
        promoMenu.add(new EditMediaItemAction(itemHolder, editorManager::getSelectedEditor));
        // Items that are not image, audio or video can be inserted only if their URL is embeddable
        // media.
        if (MediaUrlSupport.isEmbeddableMedia(galleryItemURL.toExternalForm())) {
          promoMenu.add(new InsertReferenceAction(MESSAGES.getString("Insert_as_Embedded_Reference"), itemHolder, editorManager::getSelectedEditor));
        }
      }
      // Separates the editor actions from the URL actions that every item gets.
      promoMenu.addSeparator();
    }
    
    // Images get an extra image URL action and a separator before the location action. Other types
    // get only the item URL and location actions.
    if (itemSupportsOpen) {
      promoMenu.add(new ImageUrlAction(galleryItemURL));
    }
    promoMenu.add(new ItemUrlAction(galleryItemURL));
    
    if (itemSupportsOpen) {
      promoMenu.addSeparator();
    }
    
    // The location action is always added, and always last.
    promoMenu.add(new ItemLocationAction(galleryItemURL));
  }

  /**
   * Compares the two collections of media items.
   * 
   * @param firstItens A collection of media items to compare. 
   * @param otherItens The second collection of items to be compared with the first collection.
   * 
   * @return <code>true</code> if the two collections are the same.
   */
  public static boolean sameMediaItems(Collection<GalleryItem> firstItens, Collection<GalleryItem> otherItens) {
    // The same reference, including both null, is equal. Exactly one null is not.
    if (firstItens == otherItens) {
      return true;
    } else if (firstItens == null || otherItens == null) {
      return false;
    }
    if (firstItens.size() != otherItens.size()) {
      return false;
    }
    
    Iterator<GalleryItem> thisIter =  firstItens.iterator();
    Iterator<GalleryItem> thatIter =  otherItens.iterator();
    // Comparison is pairwise in iteration order, so equal items in a different order count as
    // different. Sizes already match, so both iterators end together.
    while(thisIter.hasNext()) {
      GalleryItem o1 = thisIter.next();
      GalleryItem o2 = thatIter.next();
      ItemSourceType o1Source2Type = o1.getSourceType();
      ItemSourceType o2Source2Type = o2.getSourceType();
      
      // When both items are keys, the key infos are compared with perfectlyEquals. Key items are
      // assumed to be KeyMediaItem, or the cast fails.
      if (ItemSourceType.TYPE_KEY == o1Source2Type && ItemSourceType.TYPE_KEY == o2Source2Type) {
        // Special comparison for keys, crawl though key info fields.
        KeyMediaItem keyMediaItemO1 = (KeyMediaItem) o1;
        KeyMediaItem keyMediaItemO2 = (KeyMediaItem) o2;
      
        if (!keyMediaItemO1.getKeyInfo().perfectlyEquals(keyMediaItemO2.getKeyInfo())) {
          return false;
        }
      } else {
        // Any other pair, including a key against a non-key, uses plain equality.
        if (!Equaler.verifyEquals(o1, o2)) {
          return false;
        }
      }
    }
    return true;
  }
  
}
