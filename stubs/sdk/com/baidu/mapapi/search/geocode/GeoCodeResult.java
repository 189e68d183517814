// Stand-in for the Baidu map SDK's GeoCodeResult: an address-to-position reply (never produced here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
