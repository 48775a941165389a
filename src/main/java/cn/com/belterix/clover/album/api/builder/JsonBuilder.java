package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.clover.album.HttpConnectException;

import com.google.gson.Gson;

/**
 * Turns an answer of the platform (JSON) into its object.
 */
public abstract class JsonBuilder<T> {

	protected Gson gson = new Gson();

	public abstract T build(String jsonString) throws HttpConnectException;
}
