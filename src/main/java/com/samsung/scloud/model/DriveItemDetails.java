/*
 * Extends a drive item with details: a parent id, description, URLs, a paging state, a sync entry
 * and an optional placeholder marker. The presence of that marker decides whether the item counts
 * as a placeholder.
 */
package com.samsung.scloud.model;

import java.util.Map;

public final class DriveItemDetails extends DriveItem{
	
	protected Map properties = null;
	protected String iconLink = null;
	/**
	 * A non-null value marks this item as a placeholder; its contents are never read.
	 */
	protected Marker placeholder = null;
	protected String parentId = null;
	protected String description = null;
	protected PageState pageState = null;
	protected EmptyPayload emptyPayload = null;
	protected SyncEntry entry = null;
	protected String webUrl = null;
	protected String thumbnailUrl = null;
	protected String downloadUrl = null;
	/**
	 * -1 means not set, as for the other times.
	 */
	protected long dateAdded = -1L;
	
	public long getDateAdded(){
		return this.dateAdded;
	}
	
	@Override
	public boolean isPlaceholder(){
		// Only the marker being non-null matters here, not any other field.
		return this.placeholder != null;
	}
	
	public void setEntry(SyncEntry entry){
		this.entry = entry;
	}
	
	public void setPageState(PageState pageState){
		this.pageState = pageState;
	}
	
	public void setWebUrl(String webUrl){
		this.webUrl = webUrl;
	}
	
	public SyncEntry getEntry(){
		return this.entry;
	}
	
	public void setThumbnailUrl(String thumbnailUrl){
		this.thumbnailUrl = thumbnailUrl;
	}
	
	/**
	 * Separate from the inherited folderId field; setting one never updates the other.
	 */
	public String getParentId(){
	
		return this.parentId;
	}
	
	public void setIconLink(String iconLink){
		this.iconLink = iconLink;
	}
	
	public String getDownloadUrl(){
		return this.downloadUrl;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	/**
	 * No check is made; null clears the parent id.
	 */
	public void setParentId(String parentId){
		this.parentId = parentId;
	}
	
	public void setDownloadUrl(String downloadUrl){
		this.downloadUrl = downloadUrl;
	}
	
	/**
	 * Returns whatever setPageState stored, or null when nothing has been stored.
	 */
	public PageState getPageState(){
		return this.pageState;
	}
}
