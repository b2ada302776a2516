package br.com.ixdarex.randomics.interfaces;

import com.google.gson.JsonObject;

/**
 * Get/set pair for a shared object of type JsonObject.
 */
public interface ConfigHolder {
    public JsonObject getConfig();
    public void setConfig(JsonObject config);
}
