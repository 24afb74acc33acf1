/*
 * Builds a PageListResponse from a JSON envelope: "result" becomes a NativeQueryResult, and
 * counts, the suggestion text and the page list come from "data", or from its nested "contentList"
 * object when present. When "pageList" is absent or null, the pages are taken from
 * "segmentContents" instead, so either shape of server reply fills the same PageList.
 */
package com.sysabex.akademi.gson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sysabex.akademi.models.NativeQueryResult;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.PageList;
import com.sysabex.akademi.models.PageListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PageListResponseDeserializer implements JsonDeserializer<PageListResponse> {

	@Override
	public PageListResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
		 // Pages are parsed by a plain Gson created here, not by the context, so adapters
		 // registered for Page on the caller's Gson are not used.
		 Gson gson = new Gson();
		 PageListResponse plr = new PageListResponse();
		 PageList pl = new PageList();
		 
		 JsonObject respObj = jsonElement.getAsJsonObject();
		 plr.setResult(gson.fromJson(respObj.get("result") , NativeQueryResult.class));

		 JsonObject dataObj = respObj.get("data").getAsJsonObject();
		 
		 // Switching dataObj means the remaining lookups see only the nested object's keys.
		 if(dataObj.get("contentList") != null && !dataObj.get("contentList").isJsonNull())
			 dataObj = dataObj.get("contentList").getAsJsonObject();
		 
		 if(dataObj.get("totalRecords") != null && !dataObj.get("totalRecords").isJsonNull())
			 pl.setTotalRecords(dataObj.get("totalRecords").getAsInt());
		 
		 if(dataObj.get("totalDisplayRecords") != null && !dataObj.get("totalDisplayRecords").isJsonNull())
			 pl.setTotalDisplayRecords(dataObj.get("totalDisplayRecords").getAsInt());
	 
		 if(dataObj.get("suggestion") != null && !dataObj.get("suggestion").isJsonNull())
			 pl.setSuggestion(dataObj.get("suggestion").getAsString());
		 
		if(dataObj.get("pageList") != null && !dataObj.get("pageList").isJsonNull()){
			
	        JsonArray jsonArray = dataObj.getAsJsonArray("pageList"); 
	        ArrayList<Page> results = new ArrayList<Page>();
	        
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, Page.class));
	        }
	        
	        pl.setPageList(results);
		}
        
        // Given {"segmentContents":[...]} with no "pageList", the list is filled from
        // segmentContents; given "pageList":[] the empty list is already set and this branch is
        // skipped.
        if(pl.getPageList() == null && dataObj.get("segmentContents") != null && !dataObj.get("segmentContents").isJsonNull()){
			
	        JsonArray jsonArray = dataObj.getAsJsonArray("segmentContents"); 
	        ArrayList<Page> results = new ArrayList<Page>();
	        
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, Page.class));
	        }
	        
	        pl.setPageList(results);
		}
        
        plr.setData(pl);
        
        return plr;
	}
}
