/*
 * Wraps one page of search results as CloudObjects, together with its cursor and whether more
 * pages follow. Folders are always kept, and with ignoreAppFolder set every item is kept.
 * Otherwise a file is dropped when its parent id has file type code 2. The fields are set once in
 * the constructor and only read afterwards.
 */
package com.sec.android.cloudagent.sync;

import com.samsung.scloud.model.DriveFolder;
import com.samsung.scloud.model.DriveItem;
import com.samsung.scloud.model.DriveItemDetails;
import com.samsung.scloud.model.SearchResult;
import com.sec.android.cloudagent.CloudFileTypes;
import com.sec.android.cloudagent.adt.CloudObject;

import java.util.ArrayList;
import java.util.List;

	public class SyncBatch{
		private List items = null;
		private String syncId = null;
		private boolean hasMore = false;

		public SyncBatch(SearchResult sr, boolean ignoreAppFolder) {
			this.items = new ArrayList();

			for(DriveItem item: (List<DriveItem>) sr.getItems()){
				if(ignoreAppFolder || item instanceof DriveFolder) {
					items.add(new CloudObject(item));
				} else {
					// Every non-folder item is cast to DriveItemDetails, so an item of any other
					// type throws ClassCastException.
					DriveItemDetails file = (DriveItemDetails)item;
					String appId = file.getParentId();
					// Files whose parent resolves to type code 2 are skipped
					if(appId == null || CloudFileTypes.getFileTypeCode(appId) != 2){
						items.add(new CloudObject(item));
					}
				}
			}

			this.syncId = sr.getCursor();
			this.hasMore = sr.hasMore();
		}
		
		List getItems(){ 
			return this.items;
		}
		
		String getSyncId(){ 
			return this.syncId;
		}
		
		boolean hasMore(){ 
			return this.hasMore;
		}
	}
