/*
 * Reads a login reply into a PapageiLoginResponse, converting "result" and the nested
 * "data.papageResponse" object through the deserialization context, so any adapters registered on
 * the caller's Gson apply. Missing or non-object data simply leaves the response data unset.
 */
package com.sysabex.akademi.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sysabex.akademi.models.NativeQueryResult;
import com.sysabex.akademi.models.PapageiLoginResponse;
import com.sysabex.akademi.models.PapageiResponse;

import java.lang.reflect.Type;

public class PapageiLoginResponseDeserializer implements JsonDeserializer<PapageiLoginResponse> {
	
	 @Override
	public PapageiLoginResponse deserialize(JsonElement jsonElement,
			 			Type type,JsonDeserializationContext jdc)
			            throws JsonParseException 
	 {
	        
		 PapageiLoginResponse plr = new PapageiLoginResponse();
	        
		 JsonObject jsObject = jsonElement.getAsJsonObject();
		 // The outer element must be a JSON object, otherwise getAsJsonObject throws before
		 // "result" is read.
		 plr.setResult(jdc.deserialize(jsObject.get("result"), NativeQueryResult.class));
	        
	        // Unlike the other deserializers, a missing or non-object "data" value is tolerated
	        // here and only "result" is filled.
	        if(jsObject.get("data") != null && jsObject.get("data").isJsonObject()){
	        	JsonObject jsObjectData = jsObject.get("data").getAsJsonObject();
		        
		        if(jsObjectData != null && jsObjectData.get("papageResponse") != null && !jsObjectData.get("papageResponse").isJsonNull())
		        	plr.setData(jdc.deserialize(jsObjectData.get("papageResponse"), PapageiResponse.class));
	        }
	        
	        return plr;
	 }
}
