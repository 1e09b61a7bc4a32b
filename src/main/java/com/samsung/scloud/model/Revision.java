/*
 * Holds a revision id and its modified date; the date can be set but not read back.
 */
package com.samsung.scloud.model;

import java.util.Date;

/**
 * Revision item
 * 
 * 
 */
public final class Revision{
	
	protected String id = null;
	protected Date modifiedDate = null;
	
	public String getId(){
		return this.id;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public void setModifiedDate(Date modifiedDate){
		this.modifiedDate = modifiedDate;
	}
}
