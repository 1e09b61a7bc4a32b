/*
 * Describes one synced file: its id, name, path, size, last-modified time and checksum, each read
 * and written through a plain getter and setter pair.
 */
package com.samsung.scloud.model;

public class SyncEntry{
	private String id = null;   
	private String name = null;
	private String path = null;
	/**
	 * Size and lastModified stay -1 until set, so -1 means unknown.
	 */
	private long size = -1L;
	private long lastModified = -1L;
	private String checksum = null;
	
	public String getId(){
		return this.id;
	}
	public void setSize(long size){
		this.size = size;
	}
	public void setId(String id){
		this.id = id;
	}
	public String getName(){
		return this.name;
	}
	public void setLastModified(long lastModified){
		this.lastModified = lastModified;
	}
	public void setName(String name){
		this.name = name;
	}
	public String getPath(){
		return this.path;
	}
	public void setPath(String path){
		this.path = path;
	}
	public long getSize(){
		return this.size;
	}
	public void setChecksum(String checksum){
		this.checksum = checksum;
	}
	public long getLastModified(){
		return this.lastModified;
	}
	public String getChecksum(){
		return this.checksum;
	}
}
