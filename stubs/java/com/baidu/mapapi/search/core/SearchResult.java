// Stand-in for the Baidu search SDK: a plain geocoding service written from this app's calls.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    /**
     * Only NO_ERROR exists here; Baidu's enum has many failure codes.
     */
    public enum ERRORNO {
        NO_ERROR
    }
}
