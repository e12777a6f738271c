/*
 * Abstract base for a resource stored in a Tamino database: subclasses supply the underlying
 * TDataObject and a content kind, and this class builds on them. The constructor fixes a display
 * name from the resource location, openIn asks the owning TaminoDatabase for a URL and hands it to
 * a ResourceOpener, and getProperties reads metadata from the subclass's data object. getAction
 * gives ActionType a ResourceAction, gives ActionType2 nothing, and defers every other type to
 * DatabaseResource.
 */
package ro.dalvetec.db.tamino;

import com.softwareag.tamino.db.api.objectModel.TDataObject;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.db.core.ResourceMessage;
import ro.dalvetec.db.f.ActionType;
import ro.dalvetec.db.f.ActionType2;
import ro.dalvetec.db.f.ResourceAdapter;
import ro.dalvetec.db.f.ResourceOpener;
import ro.dalvetec.db.nxd.DatabaseResource;
import ro.dalvetec.db.nxd.ResourceAction;
import ro.dalvetec.db.nxd.ResourceLocation;
import ro.dalvetec.db.nxd.TaminoDatabase;
import ro.dalvetec.db.PathUtil;
import ro.dalvetec.basic.util.URLUtil;

public abstract class TaminoResource extends DatabaseResource {

    /**
     * the resource identifier relative to the database root
     */
    protected String identifier;
 
    /**
     * the resource name
     */  
    protected String displayName;

    /**
     * Ctor.
     * 
     * @param database  the tamino database
     * @param location  the resource location
     * @param identifier the resource identifier relative to the database
     */
    public TaminoResource(TaminoDatabase database, ResourceLocation location,
            String identifier) {
        super(database, location);
        this.identifier = identifier;
        this.location = location;
        // locations starting with '@' are shown by their identifier
        if(location.relativeLocation.charAt(0) != '@') {
            displayName = PathUtil.extractName(location.relativeLocation);
        } else {
            displayName = identifier;
        }
        
    }

    protected final String getHelpText(String key) {
        // no help text for Tamino resources
        return null;
    }

    public boolean isRemote() {
        return false;
    }

    public String getName() {
        return displayName;
    }

    @Override
    public ResourceAdapter getAction(Class actiontype) {
        // Returning null here leaves ActionType2 without an adapter, while unmatched types still
        // reach the superclass lookup below.
        if(ActionType2.class.equals(actiontype)) {
            return null;
        }
        else if(ActionType.class.equals(actiontype)) {
            return new ResourceAction(this);
        }

        return super.getAction(actiontype);
    }

    public boolean openIn(ResourceOpener opener) {
        try {
            TaminoDatabase database = (TaminoDatabase) getDatabase();
            URL url = database.createResourceURL(location);
            // With no extension the opener is told the content is "text/xml"; otherwise null is
            // passed for the type.
            if (URLUtil.getExtension(location.relativeLocation).equals("")) {
                opener.open(url, "text/xml", this);
            }
            else {
                opener.open(url, null, this);
            }
        }
        catch (IOException ex) {
            presentMessage(
                new ResourceMessage(
                    2,
                    messages.getMessage("Could_not_open_the_resource")
                    + " " + location + " " + ex.getMessage(), null));
            return false;
        }
        return true;
    }

    /**
     * Gets the content kind of this resource.
     * 
     * @return the content kind.
     */
    protected abstract String getContentKind();

    /**
     * 
     * @return the TDataObject
     */
    protected abstract TDataObject getDataObject();
    
    public Map getProperties() {
        // The map stays null when getDataObject returns null, so callers must handle a null
        // result.
        Map p = null;
      TDataObject o = getDataObject();
        if (o != null) {
            // LinkedHashMap keeps insertion order, so properties list as doctype, id, docname,
            // content type, last modified.
            p = new LinkedHashMap();
            
            p.put("doctype", o.getDoctype());
            p.put("id", o.getId());
            p.put("docname", o.getDocname());
            p.put("content type", o.getContentType());
            p.put("last modified", o.getLastModified());
        }
        
        return p;
    }
    
}
