package com.iflytek.eclass.controllers;

import com.iflytek.eclass.common.MessageModel;

/**
 * Hears the end of a controller request: the outcome message and, on success, the result.
 */
public interface OnControllerResponseHandler<T> {

	void onSuccess(MessageModel msg, T result);

	void onFailure(MessageModel msg);
}
