/*
 * Collects the items a query returned, together with paging data: a next-page token, a cursor, a
 * more-results flag, a truncation flag and a count.
 */
package com.samsung.scloud.model;

import java.util.ArrayList;
import java.util.List;

/**
 * All kinds of queried items are referenced in this SearchResult.
 * Number of items is variable amount.
 * 
 *
 */
public class SearchResult{
	List items = null;
	String nextPageToken = null;
	String query = null;
	String cursor = null;
	boolean hasMore = false;
	boolean truncated = false;
	long totalCount = -1L;

	/**
	 * totalCount starts at 0 here, not at the field's -1. items starts as an empty list, so
	 * getItems returns a non-null list until setItems replaces it.
	 */
	public SearchResult(){
		nextPageToken = null;
		totalCount = 0;
		items = new ArrayList();
	}
	
	public String getCursor(){
		return this.cursor;
	}
	
	public void setCursor(String cursor){
		this.cursor = cursor;
	}
	
	/**
	 * Replaces the list without copying it; passing null makes getItems return null.
	 */
	public void setItems(List items){
		this.items = items;
	}
	
	public void setHasMore(boolean hasMore){
		this.hasMore = hasMore;
	}
	
	public void setQuery(String query){
		this.query = query;
	}
	
	public void setTruncated(boolean value){
		this.truncated = value;
	}
	
	/**
	 * Reports only the stored flag; it is not derived from the cursor or the token.
	 */
	public boolean hasMore(){
		return this.hasMore;
	}
	
	public List getItems(){
		return this.items;
	}
	
	public void setNextPageToken(String nextPageToken){
		this.nextPageToken = nextPageToken;
	}
}
