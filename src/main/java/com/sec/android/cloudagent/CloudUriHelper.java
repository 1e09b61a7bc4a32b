/*
 * Maps content URIs under the "cloud" authority to integer codes, then turns each code into a
 * table, an id filter and a selection for inserts, queries and row selections. The constructor
 * fills one shared UriMatcher, and every builder calls match and switches on the code. A new URI
 * therefore needs its pattern here plus a case in each builder that should accept it. Media list
 * URIs resolve differently per builder: queries read the images, music or video tables, while
 * buildSelection and buildDeleteSelection point at cloudfiles filtered by media_type. Unknown
 * codes throw in every builder except isWritable.
 */
package com.sec.android.cloudagent;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.sec.android.cloudagent.cache.CacheHandler;
import com.sec.android.cloudagent.adt.ServerId;

public class CloudUriHelper {
	/**
	 * NO_MATCH makes match return -1 for any unregistered URI, and -1 lands in each switch's
	 * default branch.
	 */
	private UriMatcher uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Both pattern sets are registered here, before any match call, and nothing adds patterns
     * afterwards.
     */
    public CloudUriHelper() {
    	addCloudUriPatterns();
		addMediaUriPatterns();
    }

    /**
     * Registers the cloudfiles, uploads and documents codes plus the media change tables 300 to
     * 304; code 200 reaches the cloudfiles table like code 1 but isWritable reports it as not
     * writable.
     */
    private void addCloudUriPatterns() {
    	// Cloud URIs
    	uriMatcher.addURI("cloud", "*/cloudfiles", 1);
    	uriMatcher.addURI("cloud", "*/cloudfiles/#", 2);
        uriMatcher.addURI("cloud", "*/uploads", 7);
        uriMatcher.addURI("cloud", "*/uploads/#", 8);
        uriMatcher.addURI("cloud", "*/documents", 9);
        // URIs not handled at server operations
        uriMatcher.addURI("cloud", "*/cloudfiles_no_server_op", 200);
        // Cloud Media DB URIs
        uriMatcher.addURI("cloud", "*/media_old", 300);
        uriMatcher.addURI("cloud", "*/media_new", 301);
        uriMatcher.addURI("cloud", "*/media_created", 302);
        uriMatcher.addURI("cloud", "*/media_updated", 303);
        uriMatcher.addURI("cloud", "*/media_deleted", 304);
    }

    /**
     * Registers list and item codes for images (3, 4), video (5, 6) and music (100, 101); each
     * item pattern adds one numeric id segment.
     */
    private void addMediaUriPatterns() {
    	// Images
    	uriMatcher.addURI("cloud", "*/images/media", 3);
    	uriMatcher.addURI("cloud", "*/images/media/#", 4);
    	// Videos
    	uriMatcher.addURI("cloud", "*/video/media", 5);
    	uriMatcher.addURI("cloud", "*/video/media/#", 6);
    	// Music
    	uriMatcher.addURI("cloud", "*/music/media", 100);
    	uriMatcher.addURI("cloud", "*/music/media/#", 101);
    }

    /**
     * Returns the registered code, or -1 when nothing matches; every builder below goes through
     * this method.
     */
    public int match(Uri uri) {
        return uriMatcher.match(uri);
    }

    /**
     * Only table-level URIs are accepted; item URIs and the images, video and music URIs throw
     * UnsupportedOperationException. The given ContentValues object itself is stored in the
     * result.
     */
    public InsertParams buildInsertParams(Uri uri , ContentValues values) {
    	InsertParams params = new InsertParams();
    	final int match = match(uri);
        switch (match) {
	        case 1:
	        	// Intentional Fall through 
	        case 200:			
	            params.table = "cloudfiles";
	            break;
	        case 7:
	            params.table = "uploads";
	            break;
	        case 9:
	        	params.table = "documents";
	        	break;
	        // Cloud Media Db related Uris
	        case 300:
	            params.table = "media_old";
	            break;
	        case 301:
	            params.table = "media_new";
	            break;
	        case 302:
	        	params.table = "media_created";
	        	break;
	        case 303:
	        	params.table = "media_updated";
	        	break;
	        case 304:
	        	params.table = "media_deleted";
	        	break;
	        // No insert allowed at all the other Media Db uris
	        default:
	            throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        params.values=values;
        return params;
    }

    public QueryParams buildQuery(SQLiteQueryBuilder qb, Uri uri, String[] projection, String selection, String[] selectionArgs) {
    	QueryParams params = new QueryParams();    	
    	// Get some query parameters (If any)
        String groupBy = uri.getQueryParameter("groupBy");
        String limit = uri.getQueryParameter("limit");
        String distinct = uri.getQueryParameter("distinct");
        if (distinct!=null) {
        	qb.setDistinct(true);
        }
        final int match= match(uri);
        // The table and any id filter go straight into qb, so the returned QueryParams leaves
        // table null and carries only projection, selection, arguments, groupBy and limit.
        switch (match) {
	        case 1:
	        	// Intentional Fall through 
	        case 200:
	            qb.setTables("cloudfiles");
	            break;
	        case 7:
	            qb.setTables("uploads");
	            break;
	        case 9:
	            qb.setTables("documents");
	            break;
	        // Images
	        case 3:
	            qb.setTables("images");
	            if (distinct != null) {
					qb.setDistinct(true);
				}
	            break;
	        case 4:
	            qb.setTables("images");
				if (distinct != null) {
					qb.setDistinct(true);
				}
	            qb.appendWhere("_id = " + uri.getPathSegments().get(3));
	            break;

	        // Audio
	        case 100:
	            qb.setTables("music");
	            break;
	        case 101:
	            qb.setTables("music");
	            qb.appendWhere("_id=" + uri.getPathSegments().get(3));
	            break;

	        //Video
	        case 5:
	            qb.setTables("video");
	  		    break;
            case 6:
	            qb.setTables("video");
	            qb.appendWhere("_id=" + uri.getPathSegments().get(3));
	    		break;
	        // Cloud Media DB
	        case 300:
	            qb.setTables("media_old");
	            break;
	        case 301:
	            qb.setTables("media_new");
	            break;
	        case 302:
	        	qb.setTables("media_created");
	        	break;
	        case 303:
	        	qb.setTables("media_updated");
	        	break;
	        case 304:
	        	qb.setTables("media_deleted");
	        	break;

	        // Ids for cloudfiles and uploads items are read with getLastPathSegment, which is the
	        // same numeric segment the pattern matched.
	        case 2:
	            qb.setTables("cloudfiles");
	            qb.appendWhere("_id=" + uri.getLastPathSegment());
	            break;

	        case 8:
	            qb.setTables("uploads");
	            qb.appendWhere("_id=" + uri.getLastPathSegment());
	            break;
	        // Unknown URIs throw IllegalStateException here, unlike the
	        // UnsupportedOperationException that inserts throw.
	        default:
	            throw new IllegalStateException("Unknown URL: " + uri.toString());
        }
        params.projection=projection;
        params.selection=selection;
        params.selectionArgs=selectionArgs;
        params.groupBy=groupBy;
        params.limit=limit;
        return params;
    }

    public QueryParams buildSelection(Uri uri, String selection) {
        QueryParams params = new QueryParams();
        final int match=match(uri);
        // Table URIs add no fixed filter, and item URIs narrow the result to one _id. Media list
        // URIs narrow cloudfiles to media_type 1 for images, 2 for music or 3 for video.
        switch (match) {
	        case 1:
	        	// Intentional Fall through 
	        case 200: 	
	            params.table = "cloudfiles";
	            break;
	        case 7:
	            params.table = "uploads";
	            break;
	        case 9:
	            params.table = "documents";
	            break;
	        // Image, video and music item ids all address rows of cloudfiles, not the separate
	        // media tables that buildQuery reads.
	        case 4:
	        case 6:
	        case 101:
	        case 2:
	            params.selection = "_id=" + uri.getLastPathSegment();
	            params.table = "cloudfiles";
	            break;
	        case 8:
	            params.selection = "_id=" + uri.getLastPathSegment();
	            params.table = "uploads";
	            break;
	        case 3:
	            params.selection = "media_type=1";
	            params.table = "cloudfiles";
	            break;
	        case 100:
	            params.selection = "media_type=2";
	            params.table = "cloudfiles";
	            break;
	        case 5:
	            params.selection = "media_type=3";
	            params.table = "cloudfiles";
                break;
	        case 300:
	            params.table = "media_old";
	            break;
	        case 301:
	            params.table = "media_new";
	            break;
	        case 302:
	        	params.table = "media_created";
	        	break;
	        case 303:
	        	params.table ="media_updated";
	        	break;
	        case 304:
	        	params.table = "media_deleted";
	        	break;
	
	        default:
	            throw new IllegalStateException("Illegal Uri=" + uri.toString());
        }
        // The caller's selection is ANDed after the fixed one; for example "media_type=1" with
        // "size>0" gives "media_type=1 AND (size>0)".
        if (params.selection==null) {
        	params.selection=selection;
        } else if (selection!=null){
        	params.selection += " AND (" + selection + ")";
        }
        return params;
    }

    /**
     * Like buildSelection, a media list URI keeps to the rows of its media_type.
     */
    public QueryParams buildDeleteSelection(Uri uri, String selection) {
        QueryParams params = new QueryParams();
        final int match=match(uri);
        // Accepts the same codes as buildSelection, with the same tables and filters in a
        // different case order; an unmatched URI throws IllegalStateException.
        switch (match) {
	        case 1:
	        	// Intentional Fall through 
	        case 200: 	
	            params.table = "cloudfiles";
	            break;
	        case 100:
	            params.selection = "media_type=2";
	            params.table = "cloudfiles";
	            break;
	        case 5:
	            params.selection = "media_type=3";
	            params.table = "cloudfiles";
	            break;
	        case 3:
	            params.selection = "media_type=1";
	            params.table = "cloudfiles";
	            break;
	        case 101:
	        case 6:
	        case 4:
	        case 2:
	            params.table = "cloudfiles";
	            params.selection = "_id=" + uri.getLastPathSegment();
	            break;
	        case 7:
	            params.table = "uploads";
	            break;
	        case 8:
	            params.table = "uploads";
	            params.selection = "_id=" + uri.getLastPathSegment();
	            break;
	        case 9:
	            params.table = "documents";
	            break;
	        case 300:
	            params.table = "media_old";
	            break;
	        case 301:
	            params.table = "media_new";
	            break;
	        case 302:
	        	params.table = "media_created";
	        	break;
	        case 303:
	        	params.table ="media_updated";

	        	break;
	        case 304:
	        	params.table = "media_deleted";
	        	break;
	        default:
	            throw new IllegalStateException("Illegal Uri=" + uri.toString());
        }
        if (params.selection==null){
        	params.selection=selection;
        } else if (selection!=null) {
        	params.selection += " AND (" + selection + ")";
        }
        return params;
    }

    /**
     * Returns false only for uploads (7, 8) and code 200; every other code returns true, including
     * -1 for an unmatched URI and the cloudfiles item code 2.
     */
    public boolean isWritable(Uri uri) {
    	final int match= match(uri);
        switch (match) {
	        // Uri's supported for write operations
	        case 1:
	        case 9:
	        case 3:
	        case 4:
	        case 100:
	        case 101:
	        case 5:
            case 6:
            case 300:
            case 301:
            case 302:
            case 303:
            case 304:
	        	break;
	        // Uri where write is not supported
	        case 7:
	        case 8:
	        case 200:
	        	return false;
	        default:
	        	break;
        }
        return true;
    }
    
    /**
     * Accepts only item URIs. Returns the CacheHandler cache path for the ServerId that
     * CloudDataStore finds for the URI, or null when none is found; any other URI throws
     * UnsupportedOperationException.
     */
    public String getItemPath(Uri uri) {
    	String filePath = null;
    	final int match= match(uri);
    	switch (match) {
    		case 2:
    		case 4:
    		case 6:
    		case 101: {
    			ServerId serverId = CloudDataStore.getInstance().getServerIdFromUri(uri);
    			if (serverId!=null) {
    				filePath = CacheHandler.getCachePath(serverId);
    			}
    			break;
    		}
    		default:
    			throw new UnsupportedOperationException("Invalid URI " + uri);
    	}
        return filePath;
    }

}
