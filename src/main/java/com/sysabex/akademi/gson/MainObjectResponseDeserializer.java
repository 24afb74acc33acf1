/*
 * Turns the JSON envelope of the main screen into a MainObjectResponse, reading "result" as a
 * NativeQueryResult and copying the optional fields of the "data" object one by one into a fresh
 * MainObject. Every field follows the same rule: it is read only when the key is present and not
 * JSON null, otherwise its setter is never called and the MainObject keeps its initial value.
 * Nested items such as pages, categories, banners and clubs are converted by a private plain Gson
 * instance rather than the deserialization context.
 */
package com.sysabex.akademi.gson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sysabex.akademi.models.Banner;
import com.sysabex.akademi.models.Category;
import com.sysabex.akademi.models.ClubSummary;
import com.sysabex.akademi.models.FaqReference;
import com.sysabex.akademi.models.MainObject;
import com.sysabex.akademi.models.MainObjectResponse;
import com.sysabex.akademi.models.NativeQueryResult;
import com.sysabex.akademi.models.Page;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainObjectResponseDeserializer implements JsonDeserializer<MainObjectResponse> {

	@Override
	public MainObjectResponse deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
		
		 // A new plain Gson is built per call, so type adapters registered on the caller's Gson do
		 // not apply to NativeQueryResult, Page, Category or the other nested types parsed below.
		 Gson gson = new Gson();
		 MainObjectResponse resp = new MainObjectResponse();
		 MainObject obj = new MainObject();
		 
		 JsonObject respObj = jsonElement.getAsJsonObject();
		 resp.setResult(gson.fromJson(respObj.get("result") , NativeQueryResult.class));

		 // Missing "data" gives a null element and a NullPointerException here; a non-object value
		 // makes getAsJsonObject throw IllegalStateException.
		 JsonObject dataObj = respObj.get("data").getAsJsonObject();
		 if(dataObj.get("pageManager") != null && !dataObj.get("pageManager").isJsonNull()){
			 // The raw JsonObject is stored as-is, without conversion, so later readers of
			 // pageManager work with the Gson tree directly.
			 obj.setpageManager(dataObj.get("pageManager").getAsJsonObject());
		 }
		 
		if(dataObj.get("showBanner") != null && !dataObj.get("showBanner").isJsonNull()){
			obj.setShowBanner(dataObj.get("showBanner").getAsBoolean());
		}
		
		if(dataObj.get("userClubIdList") != null && !dataObj.get("userClubIdList").isJsonNull()){
			
			// The ids arrive as one comma-separated string rather than a JSON array, and
			// getAsString requires a primitive value.
			String clublist = dataObj.get("userClubIdList").getAsString();
			ArrayList<Long> longs = new ArrayList<Long>();
			
			// For "12,34" split yields ["12","34"] and the list becomes [12, 34]; a trailing comma
			// as in "1,2," is dropped by split, but an inner empty piece ("1,,2") or a space ("
			// 34") is not trimmed and makes parseLong throw NumberFormatException out of
			// deserialize.
			if(clublist.contains(",")){
				String[] clubIds = clublist.split(",");
		    	for(String item : clubIds)
		    	{
		    		longs.add(Long.parseLong(item));
		    	}
			}else if(clublist.length() > 0){
				longs.add(Long.parseLong(clublist));
			}
			
			obj.setUserClubIdList(longs);
			
		}
		
        //popularContents
		if(dataObj.get("popularContents") != null && !dataObj.get("popularContents").isJsonNull()){
        
	        // getAsJsonArray casts the value, so a key holding a non-array value throws
	        // ClassCastException instead of being skipped.
	        JsonArray jsonArray = dataObj.getAsJsonArray("popularContents"); 
	        ArrayList<Page> results = new ArrayList<Page>();
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, Page.class));
	        }
	        obj.setPopularContents(results);
		}
        
        //updatedContents
		if(dataObj.get("updatedContents") != null && !dataObj.get("updatedContents").isJsonNull()){
       
	        JsonArray jsonArray = dataObj.getAsJsonArray("updatedContents"); 
	        ArrayList<Page> results = new ArrayList<Page>();
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, Page.class));
	        }
	        obj.setUpdatedContents(results);
		}
        
        //segmentContents
		if(dataObj.get("segmentContents") != null && !dataObj.get("segmentContents").isJsonNull()){
       
	        JsonArray jsonArray = dataObj.getAsJsonArray("segmentContents"); 
	        ArrayList<Page> results = new ArrayList<Page>();
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, Page.class));
	        }
	        obj.setSegmentContents(results);
		}
        
        //categoryList
		if(dataObj.get("categoryList") != null && !dataObj.get("categoryList").isJsonNull()){
       
	        // Unlike the other lists, categories are wrapped in an object whose "value" member
	        // holds the array.
	        JsonArray jsonArray = dataObj.get("categoryList").getAsJsonObject().getAsJsonArray("value"); 
	        ArrayList<Category> results = new ArrayList<Category>();  
	        ArrayList<Category> treeList = new ArrayList<Category>();
	        for (JsonElement element : jsonArray) {
	        	// Each Category instance is shared by both lists, so changing one in
	        	// categoryListAll also changes it in categoryList when it appears there.
	        	Category tempCategory =  gson.fromJson(element, Category.class);
	        	results.add(tempCategory);
	        	// A missing flag counts as true: for three categories with showInCategoryTree
	        	// true, false and null, all three go to categoryListAll and two go to
	        	// categoryList.
	        	if(tempCategory.getShowInCategoryTree() == null || tempCategory.getShowInCategoryTree()){
	        		treeList.add(tempCategory);
	        	}      	
	        }
	        obj.setCategoryListAll(results);
	        obj.setCategoryList(treeList);
		}
		
        //faqList
		if(dataObj.get("faqList") != null && !dataObj.get("faqList").isJsonNull()){
        
	        JsonArray jsonArray = dataObj.getAsJsonArray("faqList"); 
	        ArrayList<FaqReference> results = new ArrayList<FaqReference>();
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, FaqReference.class));
	        }
	        obj.setFaqList(results);
		}
        
        //nativeBanners
		if(dataObj.get("nativeBanners") != null && !dataObj.get("nativeBanners").isJsonNull()){
        
	        JsonArray jsonArray = dataObj.getAsJsonArray("nativeBanners"); 
	        ArrayList<Banner> results = new ArrayList<Banner>();
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, Banner.class));
	        }
	        obj.setNativeBanners(results);
		}
        
        //filteredClubList
		if(dataObj.get("filteredClubList") != null && !dataObj.get("filteredClubList").isJsonNull()){
        
	        // filteredClubList and segmentWithContent both hold ClubSummary items even though they
	        // come from separate keys.
	        JsonArray jsonArray = dataObj.getAsJsonArray("filteredClubList"); 
	        ArrayList<ClubSummary> results = new ArrayList<ClubSummary>();
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, ClubSummary.class));
	        }
	        
	        obj.setFilteredClubList(results);
		}
		
        //segmentWithContent
		if(dataObj.get("segmentWithContent") != null && !dataObj.get("segmentWithContent").isJsonNull()){
        
	        JsonArray jsonArray = dataObj.getAsJsonArray("segmentWithContent"); 
	        ArrayList<ClubSummary> results = new ArrayList<ClubSummary>();
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, ClubSummary.class));
	        }
	        
	        obj.setSegmentWithContent(results);
		}
		
        //purchasedList
		if(dataObj.get("purchasedList") != null && !dataObj.get("purchasedList").isJsonNull()){
        
	        JsonArray jsonArrayResultsPageList9 = dataObj.getAsJsonArray("purchasedList"); 
	        ArrayList<Page> results9 = new ArrayList<Page>();
	        for (JsonElement element : jsonArrayResultsPageList9) {
	        	results9.add(gson.fromJson(element, Page.class));
	        }
	        
	        obj.setPurchasedList(results9);
		}
		
        //appointedList
		if(dataObj.get("appointedList") != null && !dataObj.get("appointedList").isJsonNull()){
        
	        JsonArray jsonArray = dataObj.getAsJsonArray("appointedList"); 
	        ArrayList<Page> results = new ArrayList<Page>();
	        for (JsonElement element : jsonArray) {
	        	results.add(gson.fromJson(element, Page.class));
	        }
	        
	        obj.setAppointedList(results);
		}
		
        //viewablePurchasedList
		if(dataObj.get("viewablePurchasedList") != null && !dataObj.get("viewablePurchasedList").isJsonNull()){
        
	        JsonArray jsonArrayResultsPageList11 = dataObj.getAsJsonArray("viewablePurchasedList"); 
	        ArrayList<Page> results11 = new ArrayList<Page>();
	        for (JsonElement element : jsonArrayResultsPageList11) {
	        	results11.add(gson.fromJson(element, Page.class));
	        }
	        
	        obj.setViewablePurchasedList(results11);
		}
		
        //registeredPageIdList
		if(dataObj.get("registeredPageIdList") != null && !dataObj.get("registeredPageIdList").isJsonNull()){
        
	        // Each element is read with getAsLong, which fails on objects, arrays or non-numeric
	        // strings.
	        JsonArray jsonArray = dataObj.getAsJsonArray("registeredPageIdList"); 
	        ArrayList<Long> results = new ArrayList<Long>();
	        for (JsonElement element : jsonArray) {
	        	results.add(element.getAsLong());
	        }
	        
	        obj.setRegisteredPageIdList(results);
		}
		
        //purchasableCount
		if(dataObj.get("purchasableCount") != null && !dataObj.get("purchasableCount").isJsonNull()){
			// getAsInt requires a numeric value that fits an int.
			obj.setPurchasableCount(dataObj.get("purchasableCount").getAsInt());
		}
        
        //userSegmentIdList
		if(dataObj.get("userSegmentIdList") != null && !dataObj.get("userSegmentIdList").isJsonNull()){
        
	        JsonArray jsonArray = dataObj.getAsJsonArray("userSegmentIdList"); 
	        ArrayList<Long> results = new ArrayList<Long>();
	        for (JsonElement element : jsonArray) {
	        	results.add(element.getAsLong());
	        }
	        
	        obj.setUserSegmentIdList(results);
		}
		
		// The MainObject is attached only after every optional field has been read, so a failure
		// in any step discards the whole response.
		resp.setData(obj);
		
		return resp;
	}
}
