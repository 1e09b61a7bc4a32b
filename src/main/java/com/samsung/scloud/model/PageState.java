/*
 * Holds paging values: a limit, an offset, flags, cursors and a byte total. Limit and offset use
 * -1 for not set, and flags start at 0.
 */
package com.samsung.scloud.model;

import java.util.List;

/**
 * Pagination Information structure
 * 
 */
public class PageState{
	/**
	 * Has a getter but no setter, so it reads -1 unless a subclass or package code assigns it.
	 */
	private long totalBytes = -1L;
	private int limit = -1;    // limit
	private int offset = -1;   // offset
	private int flags = 0;     // flags
	/**
	 * Both cursors can be read but have no setters, so they stay null unless assigned directly.
	 */
	private String cursor = null;
	private String nextCursor = null;
	protected List items = null;
	
	public long getTotalBytes(){
		return this.totalBytes;
	}
	public void setLimit(int limit){
		this.limit = limit;
	}
	public int getLimit(){
		return this.limit;
	}
	public void setOffset(int offset){
		this.offset = offset;
	}
	public int getOffset(){
		return this.offset;
	}
	public void setFlags(int flags){
		this.flags = flags;
	}
	public int getFlags(){
		return this.flags;
	}
	public String getCursor(){
		return this.cursor;
	}
	public String getNextCursor(){
		return this.nextCursor;
	}
}
