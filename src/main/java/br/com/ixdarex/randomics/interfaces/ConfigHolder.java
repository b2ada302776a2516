package br.com.ixdarex.randomics.interfaces;

import a.a.a.e;

/**
 * Get/set pair for a shared object of type e.
 */
public interface ConfigHolder {
    public e getConfig();
    public void setConfig(e config);
}
