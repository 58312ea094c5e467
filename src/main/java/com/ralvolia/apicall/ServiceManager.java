/*
 * Holds, in one lazily created shared instance, the API catalogue JSON that MyApiCall installs
 * after loading and reads to resolve each request; it stays null until set.
 */
package com.ralvolia.apicall;

import org.json.JSONObject;

/**
 * Singleton class for maintaining the JSON object of services.
 */
public class ServiceManager {
    JSONObject jsonObject;

    private static ServiceManager myObj;

    private ServiceManager() {
    }

    public static ServiceManager getInstance()
    {
        if (myObj == null)
            myObj = new ServiceManager();
        return myObj;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
