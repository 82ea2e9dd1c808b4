// Stand-in for the OkGo HTTP library (com.lzy.okgo): cache modes of a request.
package com.lzy.okgo.cache;

/**
 * How a request uses a response cache; this stand-in keeps none, so every mode goes to the network.
 */
public enum CacheMode {
    /**
     * The library also has modes that read the cache; only NO_CACHE exists here.
     */
    NO_CACHE
}
