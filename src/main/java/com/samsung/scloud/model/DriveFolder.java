/*
 * Models a folder entry. Its kind is fixed, and it keeps a child count, child and path id lists,
 * and optional details.
 */
package com.samsung.scloud.model;

import java.util.ArrayList;

/**
 * Folder item.
 * 
 */
public final class DriveFolder extends DriveItem{
	
	private boolean expanded = false;
	/**
	 * Stays -1 until setChildCount is called.
	 */
	private long childCount = -1L;
	private ArrayList childIds = null;
	private ArrayList pathIds = null;
	private DriveItemDetails details = null;

	/**
	 * Ignores the kind field, so setKind never changes what a folder reports.
	 */
	@Override
	public String getKind(){
		return DriveItem.KIND_FOLDER;
	}
	
	public void setChildCount(long childCount){
		this.childCount = childCount;
	}
	
	public void setDetails(DriveItemDetails details){
		this.details = details;
	}
}
