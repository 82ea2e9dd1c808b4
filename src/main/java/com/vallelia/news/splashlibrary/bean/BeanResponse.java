/*
 * The shape of the splash config JSON. Gson fills these fields by name, and the same JSON is
 * stored in CacheHelper as the cached copy.
 */
package com.vallelia.news.splashlibrary.bean;

import java.util.List;
import java.util.Map;

/**
 * The splash config returned by the server (and kept as the cache), read with Gson.
 */
public class BeanResponse {

    /**
     * Fields missing from the JSON keep the Java defaults: 0, false or null.
     */
    private int statusCode;
    private String errorMsg;
    /**
     * Null when the server sends no data array.
     */
    private List<DataBean> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One rotation entry: whether it is open, its ad source type, its id, and the source's data.
     */
    public static class DataBean {

        /**
         * Whether this rotation entry is active.
         */
        private boolean adIsOpen;
        /**
         * The type of ad source, which decides whether extendDataMap or oldSelfDataMap applies.
         */
        private String adSupportType;
        private String adVid;
        /** "sequence": the SDK names to try in order; "self": the self-run ad (mt* keys). */
        private Map<String, Object> extendDataMap;
        /** The self-run ad of the single-SDK types: mtImage, mtUrl, mtType, mtName, mtPackageName, mtIcon. */
        private Map<String, String> oldSelfDataMap;

        public boolean isAdIsOpen() {
            return adIsOpen;
        }

        public String getAdSupportType() {
            return adSupportType;
        }

        public String getAdVid() {
            return adVid;
        }

        public Map<String, Object> getExtendDataMap() {
            return extendDataMap;
        }

        public Map<String, String> getOldSelfDataMap() {
            return oldSelfDataMap;
        }
    }
}
