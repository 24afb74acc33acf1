/*
 * Builds a PageListExtendedResponse from a JSON envelope, reading "result" as a NativeQueryResult
 * and list metadata plus two page lists from "data", or from its nested "contentList" object when
 * that exists. Pages are parsed with a private plain Gson instance, and "segmentContents" serves
 * as a fallback source for the akademi page list.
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
import com.sysabex.akademi.models.PageListExtended;
import com.sysabex.akademi.models.PageListExtendedResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PageListExtendedResponseDeserializer implements JsonDeserializer<PageListExtendedResponse> {

	@Override
	public PageListExtendedResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
		 Gson gson = new Gson();
		 PageListExtendedResponse resp = new PageListExtendedResponse();
		 PageListExtended data = new PageListExtended();
		 
		 JsonObject respObj = jsonElement.getAsJsonObject();
		 resp.setResult(gson.fromJson(respObj.get("result") , NativeQueryResult.class));

		 // A missing "data" key or a non-object value makes this line throw, so the envelope must
		 // always carry a data object.
		 JsonObject dataObj = respObj.get("data").getAsJsonObject();
		 
		 // Once "contentList" is present, every later key is read from that nested object only;
		 // keys at the outer "data" level are then ignored.
		 if(dataObj.get("contentList") != null && !dataObj.get("contentList").isJsonNull())
			 dataObj = dataObj.get("contentList").getAsJsonObject();
		 
		 if(dataObj.get("totalRecords") != null && !dataObj.get("totalRecords").isJsonNull())
			 data.setTotalRecords(dataObj.get("totalRecords").getAsInt());
		 
		 if(dataObj.get("totalDisplayRecords") != null && !dataObj.get("totalDisplayRecords").isJsonNull())
			 data.setTotalDisplayRecords(dataObj.get("totalDisplayRecords").getAsInt());
	 
		 if(dataObj.get("suggestion") != null && !dataObj.get("suggestion").isJsonNull())
			 data.setSuggestion(dataObj.get("suggestion").getAsString());
		 
		if(dataObj.get("akademiPageList") != null && !dataObj.get("akademiPageList").isJsonNull()){
			
	        JsonArray jsonArray = dataObj.getAsJsonArray("akademiPageList"); 
	        ArrayList<Page> results = new ArrayList<Page>();
	        
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, Page.class));
	        }
	        
	        data.setAkademiPageList(results);
		}
        
        // The second page list is filled independently of the first and has no fallback.
        if(dataObj.get("disSitePageList") != null && !dataObj.get("disSitePageList").isJsonNull()){
			
	        JsonArray jsonArray = dataObj.getAsJsonArray("disSitePageList"); 
	        ArrayList<Page> results = new ArrayList<Page>();
	        
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, Page.class));
	        }
	        
	        data.setDisSitePageList(results);
		}
        
        // The fallback runs only when the getter still returns null, so an "akademiPageList" key
        // holding even an empty array produces an empty non-null list and causes "segmentContents"
        // to be ignored.
        if(data.getAkademiPageList() == null && dataObj.get("segmentContents") != null && !dataObj.get("segmentContents").isJsonNull()){
			
	        JsonArray jsonArray = dataObj.getAsJsonArray("segmentContents"); 
	        ArrayList<Page> results = new ArrayList<Page>();
	        
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, Page.class));
	        }
	        
	        data.setAkademiPageList(results);
		}
        
        resp.setData(data);
        
        return resp;
	}
}
