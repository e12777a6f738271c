package ro.dalvetec.ecss.extensions.api.webapp.ce;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorDocumentModel;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginLicensingException;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.license.LicenseInfo;

/**
 * Manager for all rooms that are created. It helps retrieving and creating rooms. 
 * If the license key does not cover the concurrent editing functionality, creating a room throws
 * a {@link PluginLicensingException}.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public class RoomsManager {

  private static final Logger logger = LoggerFactory.getLogger(RoomsManager.class.getName());

  /**
   * This is the single shared instance. The room factory lookup is cached per instance, so any
   * other instance would repeat the plugin lookup.
   */
  public static final RoomsManager INSTANCE = new RoomsManager();

  /**
   * Plugins contribute a room factory under this extension type. Only the first such extension
   * found across all plugins is used.
   */
  static final String ROOM_EXTENSION_TYPE = "RoomFactory";

  public static final SaveStrategy DEFAULT_SAVE_STRATEGY = new DefaultSaveStrategy();
  
  /**
   * These editing context attribute names are registered on the room factory once, when it is
   * first found, so every peer of a room sees the same values.
   */
  private static final List<String> SHARED_CONTEXT_ATTRIBUTES = ImmutableList.<String> builder()
      .add(Room.ROOM_ID_ATTRIBUTE)
      .add("room-type")
      .add("dita.val.url")
      .add("dita.root.map.url")
      .add("dita.context.guessed")
      .add("KeyscopeStack")
      .add("projectUrl")
      .add("stylesheet-titles")
      .add("editReferencesInPlace")
      .build();
  
  /**
   * Null means the plugin lookup has not run yet, and empty means it ran and found nothing. Both
   * outcomes are cached, so a factory that appears later is not picked up.
   */
  private Optional<RoomFactory> roomFactory;
  
  /**
   * Copy-on-write lets listeners be added or removed while the creation callbacks are being
   * iterated.
   */
  private final List<RoomCreatedListener> roomCreatedListeners = new CopyOnWriteArrayList<RoomCreatedListener>();

  /**
   * <p>Create a {@link Room} to collaborate upon the document passed as an argument. 
   * 
   * <p>Uses the {@link DefaultSaveStrategy}.
   * 
   * @param authorDocumentModel The model over which the collaboration will take place.
   * 
   * @return The room id.
   */
  public String createRoomFromDocument(AuthorDocumentModel authorDocumentModel) {
    return createRoomFromDocument(authorDocumentModel, DEFAULT_SAVE_STRATEGY);
  }
  
  /**
   * Same as {@link #createRoomFromDocument(AuthorDocumentModel)} but uses the given strategy to save
   * the changes made by the peers on the source.
   * 
   * @param authorDocumentModel The model over which the collaboration will take place.
   * @param strategy Specifies how changes on the current document are propagated.
   * 
   * @return The room id.
   */
  public String createRoomFromDocument(AuthorDocumentModel authorDocumentModel, SaveStrategy strategy) {
    // The license check runs before the context is touched, so a rejected call changes nothing.
    // When no license data or info is available, the check passes.
    checkLicense();
    EditingSessionContext editingSessionContext = authorDocumentModel.getAuthorAccess().getEditorAccess().getEditingContext();
    // The creator flag is set before the factory is consulted. If no factory is registered or
    // creation throws, the flag stays set but no room id is recorded.
    editingSessionContext.setAttribute(Room.ROOM_CREATOR_ATTRIBUTE, true);
    RoomFactory roomFactory = this.getRoomFactoryOrThrow();
    String roomId = roomFactory.createRoom(authorDocumentModel, strategy);
    // The room id is stored only after the factory succeeds, and listeners are notified after
    // that.
    editingSessionContext.setAttribute(Room.ROOM_ID_ATTRIBUTE, roomId);
    callRoomCreatedListeners(roomId);
    return roomId;
  }
  
  /**
   * Method to retrieve a room based on the identifier that was used 
   * to create it.  See {@link #createRoomFromDocument(AuthorDocumentModel, SaveStrategy)} for details.
   *
   * @param roomId the identifier of the room.
   * 
   * @return the room with the specified identifier or empty, if no room exists under the given id.
   */
  public Optional<Room> getRoom(String roomId) {
    // A null id returns empty without touching the factory, so no exception is thrown even when
    // none is registered.
    if (roomId == null) { 
    	return Optional.empty();
    }
    // This throws NoRoomFactoryRegisteredException when no plugin supplies a factory. An unknown
    // id yields empty.
    return Optional.ofNullable(getRoomFactoryOrThrow().getRoom(roomId));
  }
  
  /**
   * Method to retrieve a room based on the identifier that was used 
   * to create it. If the room is not registered, the room factory tries to create a room proxy.
   *
   * @param roomId the identifier of the room.
   * 
   * @return a room with the specified identifier.
   * 
   * @throws RoomProxyCouldNotBeCreatedException An error opening the room proxy.
   */
  public Optional<Room> getRoomTryCreateProxy(String roomId) throws RoomProxyCouldNotBeCreatedException {
    if (roomId == null) {
      return Optional.empty();
    }
    return Optional.ofNullable(getRoomFactoryOrThrow().getRoomTryCreateProxy(roomId));
  }
  
  /**
   * @return true if a room factory is registered to allow a user to create rooms/collaborate.
   */
  public boolean isEnabled() {
    // The first call triggers the one-time plugin lookup.
    return getRoomFactory().isPresent();
  }

  private RoomFactory getRoomFactoryOrThrow() {
    return this.getRoomFactory().orElseThrow(NoRoomFactoryRegisteredException::new);
  }

  /**
   * Synchronized so that concurrent first calls run the lookup and the attribute registration only
   * once.
   */
  private synchronized Optional<RoomFactory> getRoomFactory() {
    if(roomFactory == null) {
      roomFactory = PluginManager.getInstance().getPlugins().stream()
          .flatMap(plugin -> plugin.getDescriptor().getExtensions(ROOM_EXTENSION_TYPE).stream()) // Get the stream of "RoomFactory" extensions list 
          .findFirst()// Take the first "RoomFactory" extension
          .map(RoomsManager::getRoomFactory);
      // Contributes the shared context attributes
      if (roomFactory.isPresent()) { 
        // The shared attribute names are registered here and nowhere else, once per successful
        // lookup.
        for (String attrName : SHARED_CONTEXT_ATTRIBUTES) {
          roomFactory.get().addCommonEditingContextAttribute(attrName);
        }
      }
    }
    
    return roomFactory;
  }

  private static RoomFactory getRoomFactory(PluginDescriptor.PluginExtensionDescription pe) {
    // The cast throws ClassCastException if the extension registered under this type does not
    // implement RoomFactory.
    return (RoomFactory) pe.getPluginExtension();
  }

  private static void checkLicense() {
    getCurrentLicenseInformation().map(LicenseInfo::getEditions).ifPresent(editions -> {
      // The edition list must contain exactly this entry. Otherwise a PluginLicensingException
      // stops room creation.
      if(!editions.contains("Conc")) {
        throw new PluginLicensingException("Your current license key does not cover the concurrent editing functionality.");
      }
    });
  }

  private static Optional<LicenseInfo> getCurrentLicenseInformation() {
    return Optional.ofNullable(LicenseManager.getLicenseData())
        .flatMap(licenseData -> Optional.ofNullable(licenseData.getLicenseInfo()));
  }
  
  /**
   * Adds a room creation listener. 
   * The listener will be invoked after the room is created.
   * 
   * @param listener A room creation listener.
   */
  public void addRoomCreatedListener(RoomCreatedListener listener) {
    roomCreatedListeners.add(listener);
  }

  /**
   * Removes a room creation listener. 
   * 
   * @param listener A room creation listener.
   */
  public void removeRoomCreatedListener(RoomCreatedListener listener) {
    roomCreatedListeners.remove(listener);
  }
  
  private void callRoomCreatedListeners(String roomId) {
    roomCreatedListeners.forEach(l -> {
      try {
        l.roomCreated(roomId);
      } catch(Throwable e) {
        logger.warn("Error calling 'room created' listener for room " + roomId, e);
      }
    });
  }
  
  private static class NoRoomFactoryRegisteredException extends RuntimeException {

    private static final long serialVersionUID = -9211819699526881571L;

    public NoRoomFactoryRegisteredException() {
      super("The Web Author Concurrent Editing Plugin is not available.");
    }
  }

}
