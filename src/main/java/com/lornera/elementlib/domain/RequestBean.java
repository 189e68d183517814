/*
 * Fields are set one at a time before the bean is passed to ServerDataManager, which reads only
 * the URL path, the form map and the parse class.
 */
package com.lornera.elementlib.domain;

import android.content.Context;

import java.util.LinkedHashMap;

/** 一次服务器请求：地址、参数和解析类 **/
public class RequestBean {

	private Context context;
	private String requestUrl;
	/**
	 * Insertion-ordered, so form fields are sent in the order they were put; null values are
	 * dropped when posting.
	 */
	private LinkedHashMap<String, Object> requestDataMap;
	/**
	 * The reply JSON is parsed into this class, and the instance is then cast to the callback's
	 * type parameter.
	 */
	private Class<?> parseClass;
	private boolean needEncrypting;
	private int httpType;

	public void setContext(Context context) {
		this.context = context;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public LinkedHashMap<String, Object> getRequestDataMap() {
		return requestDataMap;
	}

	public void setRequestDataMap(LinkedHashMap<String, Object> requestDataMap) {
		this.requestDataMap = requestDataMap;
	}

	public Class<?> getParseClass() {
		return parseClass;
	}

	public void setParseClass(Class<?> parseClass) {
		this.parseClass = parseClass;
	}

	public void setNeedEncrypting(boolean needEncrypting) {
		this.needEncrypting = needEncrypting;
	}

	public void setHttpType(int httpType) {
		this.httpType = httpType;
	}
}
