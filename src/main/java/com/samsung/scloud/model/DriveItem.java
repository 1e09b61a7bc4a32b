/*
 * Base model for a drive file or folder. It holds metadata set one field at a time through
 * setters: ids, title, size, times, flags, links, owner and permissions. Numeric fields start at
 * -1 and references start at null until they are set. isAvailable and getDisplayName combine
 * fields to build their result. A subclass may override getKind or isPlaceholder, which makes
 * setKind or the placeholder state irrelevant for that subclass.
 */
package com.samsung.scloud.model;

import java.io.File;
import java.util.List;

/**
 * File or folder item of a drive.
 * 
 */
abstract public class DriveItem{
	
	/*
	 * Drive Item KIND types
	 */
	public static String KIND_FOLDER = "folder";
	/**
	 * These kind and role values are compared or assigned as plain strings; kind starts as
	 * KIND_UNKNOWN.
	 */
	public static String KIND_FILE = "file";
	public static String KIND_GOOGLE_APP = "googleapp";
	public static String KIND_UNKNOWN = "unknown";
	
	public static String ROLE_OWNER = "owner";
	public static String ROLE_READER = "reader";
	public static String ROLE_WRITER = "writer";
	
	protected String id = null;
	protected String title = null;
	/**
	 * Size and the time fields use -1 to mean not set, so a real zero can be told apart from a
	 * missing value.
	 */
	protected long size = -1L;
	protected long modifiedTime = -1L;
	protected long viewedTime = -1L;
	protected String thumbnailLink = null;
	protected boolean shared = false;
	protected boolean trashed = false;
	protected boolean starred = false;

    protected boolean editable = false;
	
	protected long quotaBytes = -1L;
	protected String lastModifiedBy = null;
    protected String ownerName = null;
	protected long sharedTime = -1L;
	protected List permissions = null;
	protected String folderId = null;
	protected String mimeType = null;
	protected String ownerEmail = null;
	protected List children = null;
	protected String localPath = null;
	protected String etag = null;
	protected String md5Checksum = null;
	protected String webViewLink = null;
	protected String exportLink = null;
	protected String originalFilename = null;
	protected boolean available = false;
	/**
	 * Changed only through setKind; getKind returns it unless a subclass overrides getKind.
	 */
	private String kind = KIND_UNKNOWN;

	/**
	 * Get Item KIND of this Drive Item instance.
	 *  
	 * @return String value Drive Item KIND value.
	 */
	public String getKind(){
	  // Returns the stored kind; DriveFolder overrides this and always answers KIND_FOLDER.
	  return this.kind;
	}
	
	public void setPermissions(List permissions){
		this.permissions = permissions;
	}
	
	public void setAvailable(boolean available){
		this.available = available;
	}
	
	public void setSharedTime(long sharedTime){
		this.sharedTime = sharedTime;
	}
	
	public void setChildren(List children){
		this.children = children;
	}
	
	public void setTrashed(boolean trashed){
		this.trashed = trashed;
	}
	
	public void setViewedTime(long viewedTime){
		this.viewedTime = viewedTime;
	}
	
	public void setStarred(boolean starred){
		this.starred = starred;
	}
	
	public void setShared(boolean shared){
		this.shared = shared;
	}
	
	public void setSize(long size){
		this.size = size;
	}
	
	public void setModifiedTime(long modifiedTime){
		this.modifiedTime = modifiedTime;
	}
	
	/**
	 * Returns true when the available flag is set or an export link exists. For example, an item
	 * with available=false but a non-null export link reports true. Only a false flag together
	 * with a null link gives false.
	 */
	public boolean isAvailable(){
		
		// An item with an export link also counts as available.
		if(this.available || (getExportLink() != null)){
			return true;
		}
		
		return false;
	}
	
	public String getOwnerName(){
		return this.ownerName;
	}
	
	public void setQuotaBytes(long quotaBytes){
		this.quotaBytes = quotaBytes;
	}
	
	public void setOwnerEmail(String ownerEmail){
		this.ownerEmail = ownerEmail;
	}
	
	public String getMimeType(){
		return this.mimeType;
	}
	
	public String getEtag(){
		return this.etag;
	}
	
	/**
	 * A plain item is never a placeholder; DriveItemDetails reports its marker.
	 */
	public boolean isPlaceholder(){
		return false;
	}
	
	public boolean isTrashed(){
		return this.trashed;
	}
	
	public List getChildren(){
		return this.children;
	}
	
	public void setOwnerName(String ownerName){
		this.ownerName = ownerName;
	}
	
	public String getExportLink(){
		return this.exportLink;
	}
	
	public void setMimeType(String mimeType){
		this.mimeType = mimeType;
	}
	
	public String getId(){
		return this.id;
	}
	
	public void setWebViewLink(String webViewLink){
		this.webViewLink = webViewLink;
	}
	
	/**
	 * Prefers the title. When the title is null, it falls back to the last segment of localPath,
	 * so "/sdcard/docs/a.txt" gives "a.txt". When both are null, it returns null.
	 */
	public String getDisplayName(){
		String name = null;
		if(this.title != null){
			name = this.title;
		}else if(this.localPath != null){
			File f = new File(this.localPath);
			name = f.getName();
		}
		return name;
	}
	
	public void setExportLink(String exportLink){
		this.exportLink = exportLink;
	}
	
	public long getSize(){
		return this.size;
	}
	
	public void setFolderId(String folderId){
		this.folderId = folderId;
	}
	
	public long getModifiedTime(){
		return this.modifiedTime;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public boolean isShared(){
		return this.shared;
	}
	
	public long getQuotaBytes(){
		return this.quotaBytes;
	}
	
	public void setThumbnailLink(String thumbnailLink){
		this.thumbnailLink = thumbnailLink;
	}
	
	public String getLocalPath(){
		return this.localPath;
	}
	
	public void setLocalPath(String localPath){
		this.localPath = localPath;
	}
	
	/**
	 * Only affects subclasses that keep the base getKind.
	 */
	public void setKind(String kindValue){

		this.kind = kindValue;

	}
}
