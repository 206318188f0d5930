// Stand-in for the Baidu map SDK: a plain map renderer written from this app's calls.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
