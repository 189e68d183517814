/*
 * Receives one reply: the parsed object, the raw text and whether it came from a cache.
 */
package com.lornera.elementlib.control.listener;

/** 服务器数据回调，bean为空表示请求或解析失败 **/
public interface DataCallback<T> {

	void processData(T bean, String json, boolean fromCache);
}
