/*
 * Parses a URI's encoded query into an ordered key-value map and rebuilds the URI without one
 * parameter. Keys and values stay encoded, because both methods work on getEncodedQuery.
 */
package com.briterio.base.util;

import android.net.Uri;

import co.novemberfive.android.serviceprovider.core.ServiceProvider;
import co.novemberfive.android.serviceprovider.core.logging.LoggingService;

import java.util.LinkedHashMap;
import java.util.Map;

public class UriUtils {

	private static final String TAG = "Appstrakt_ri_utils";

	public static Map<String, String> getParameters(Uri uri) {
		// LinkedHashMap keeps the query's order, so removeParameterFromUri rebuilds the remaining
		// parameters in their original order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (uri != null && uri.getEncodedQuery() != null) {
			String[] query_parts = uri.getEncodedQuery().split("&");
			for (String query : query_parts) {
				String[] parts = query.split("=");

				if (parts.length == 2) {
					String paramStr = parts[0];
					String valStr = parts[1];

					// Check if already added.
					if (params.containsKey(paramStr)) {
						// The first value of a repeated key is kept; later repeats are only
						// logged.
						ServiceProvider.get(LoggingService.class).log(TAG,
								"Query parameter with name \"" + paramStr
										+ "\" already added !");
					} else {
						params.put(paramStr, valStr);
					}
				} else if (parts.length == 1) {
					ServiceProvider.get(LoggingService.class).log(TAG,
							"Query parameter with only key, add value empty");
					// "a=" also lands here, since split drops trailing empty strings, so both "a"
					// and "a=" give key "a" with an empty value.
					params.put(parts[0], "");
				} else {
					// "a=b=c" gives three parts and "=" gives none; both are logged and dropped.
					ServiceProvider.get(LoggingService.class)
							.log(TAG,
									"Parsing query parameters with length not 2 ... not a key value pair.");
				}
			}
		}
		return params;
	}
	
	
	public static Uri removeParameterFromUri(Uri uri, String parameterToRemove){
		Map<String, String> paramsMap = getParameters(uri);
		// Drops the query and every "?" from the whole string; a URI without a query stays as it is.
		String result = uri.getEncodedQuery() == null ? uri.toString() : uri.toString().replace(uri.getEncodedQuery(), "").replace("?", "");
		if(paramsMap.containsKey(parameterToRemove)){
			paramsMap.remove(parameterToRemove);
		}
		// The first kept entry is joined with "?" and the rest with "&", e.g. removing "x" from
		// "x=1&y=2" leaves "?y=2".
		int iterator = 0;
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
	       if(iterator == 0){
	    	   result += "?";   
	       }else{
	    	   result += "&";
	       }
		   result += entry.getKey() + "=" +entry.getValue();
		   iterator++;
		}
		return Uri.parse(result);
	}
	
}
