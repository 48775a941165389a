/*
 * Fetches message, feed and settings data from the server with HTTP GET and hands the parsed
 * models to the caller's OnControllerResponseHandler. Every public method takes the same path: it
 * adds the token to its URL, checks the network and then the URL, builds a DataHttp with the
 * caller's params, and sends it through HttpRequester. The anonymous OnHttpResponseHandler parses
 * the response body with Gson and reports it with a MessageConfig code. Some endpoints return a
 * bare JSON array, while others wrap the list in a "result" field. Some failure handlers read a
 * "code" field from the error body to tell a deleted feed apart from other errors.
 */
package com.iflytek.eclass.controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.DataHttp;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.http.OnHttpResponseHandler;
import com.iflytek.eclass.models.CommentAndLike;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.MessageCommentModel;
import com.iflytek.eclass.models.MessageHomeworkModel;
import com.iflytek.eclass.models.MessageLikeModel;
import com.iflytek.eclass.models.MessageScoreModel;
import com.iflytek.message.StuSetMode;
import com.iflytek.utilities.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A single enum constant gives one shared instance. The enum declares no fields, so calls share no
 * state and need no particular order.
 */
public enum GroupMsgController {
	/**
	 * The sharedInstance object of GroupMsgController
	 */
	INSTANCE;
	
	/**
	 * Get system message
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public void getSystemMessage(Context context, Map<String, Object> params, 
			final OnControllerResponseHandler<List<FeedModel>> responseHandler){
		// AppUtils.addToken builds the request URL. The length check below reads an empty result
		// as a missing token.
		String url = AppUtils.addToken(UrlConfig.MessageGet_System);

		// The network is checked before the token, so an offline device gets WITHOUT_NETWORK even
		// when the token is also missing. In both early-exit cases no request is built and the
		// handler is called exactly once, directly from this method.
		if(!Util.isNetOn()){
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
		} else if(url.length() <= 0){
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
		} else {
			DataHttp dataHttp = new DataHttp();
			dataHttp.setUrl(url);
			dataHttp.setRequestParams(params);

			// The callback receives a DataHttp whose getResponse holds the response body. Both
			// branches of the callback hand their outcome to the caller's responseHandler.
			HttpRequester.getInstance().get(context, dataHttp, new OnHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException{
					Gson gson = new Gson();
					// The body must be a top-level JSON array of FeedModel objects. An
					// object-shaped body would not match this list type.
					List<FeedModel> result = gson.fromJson(dataHttp.getResponse(), new TypeToken<List<FeedModel>>(){}.getType());
					responseHandler.onSuccess(MessageConfig.GROUP_GET_MSG_SUCCESS, result);
				}
				
				@Override
				public void onFailure(int statusCode, DataHttp dataHttp){
					// The status code is not examined here, so every HTTP failure maps to
					// GROUP_GET_MSG_FAILURE.
					responseHandler.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
				}
			});
		}		
	}
	
	/**
	 * Get comment message
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public void getCommentMessage(Context context, Map<String, Object> params, 
			final OnControllerResponseHandler<List<MessageCommentModel>> responseHandler){
		String url = AppUtils.addToken(UrlConfig.MessageGet_Comment);

		if(!Util.isNetOn()){
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
		} else if(url.length() <= 0){
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
		} else {
			DataHttp dataHttp = new DataHttp();
			dataHttp.setUrl(url);
			dataHttp.setRequestParams(params);

			HttpRequester.getInstance().get(context, dataHttp, new OnHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException{
					Gson gson = new Gson();
					// Comment messages are also expected as a top-level JSON array, not wrapped in
					// a "result" field.
					List<MessageCommentModel> result = gson.fromJson(dataHttp.getResponse(), new TypeToken<List<MessageCommentModel>>(){}.getType());
					responseHandler.onSuccess(MessageConfig.GROUP_GET_MSG_SUCCESS, result);
				}
				
				@Override
				public void onFailure(int statusCode, DataHttp dataHttp){
					responseHandler.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
				}
			});
		}
	}
	
	/**
	 * Get Comment and Praise
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public void getComment(Context context, Map<String, Object> params, 
			final OnControllerResponseHandler<List<CommentAndLike>> responseHandler){
		String url = AppUtils.addToken(UrlConfig.COMMENT_AND_LIKE);

		if(!Util.isNetOn()){
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
		} else if(url.length() <= 0){
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
		} else {
			DataHttp dataHttp = new DataHttp();
			dataHttp.setUrl(url);
			dataHttp.setRequestParams(params);

			HttpRequester.getInstance().get(context, dataHttp, new OnHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException{
					// nextValue reads only the first JSON value and returns it typed. For example,
					// "[{...}]" yields a JSONArray and "{"code":...}" yields a JSONObject. A body
					// whose first value is neither, such as a bare string or number, matches no
					// branch, and the handler gets no call.
					Object json=new JSONTokener(dataHttp.getResponse()).nextValue();
					if (json instanceof JSONObject) {
						// An object answer carries no list and is reported as GROUP_GET_FEEDS_FAILURE.
						responseHandler.onFailure(MessageConfig.GROUP_GET_FEEDS_FAILURE);
					}else if (json instanceof JSONArray) {
						Gson gson = new Gson();
						// The whole body is parsed again with Gson, now that it is known to begin
						// with an array.
						List<CommentAndLike> result = gson.fromJson(dataHttp.getResponse(), new TypeToken<List<CommentAndLike>>(){}.getType());
						responseHandler.onSuccess(MessageConfig.GROUP_GET_MSG_SUCCESS, result);
					}
				}
				
				@Override
				public void onFailure(int statusCode, DataHttp dataHttp){
					// Unlike the other list requests, this method reports GROUP_GET_FEEDS_FAILURE
					// for both an HTTP failure and an object-shaped answer. The caller cannot tell
					// these two cases apart.
					responseHandler.onFailure(MessageConfig.GROUP_GET_FEEDS_FAILURE);
				}
			});
		}		
	}
	
	/**
	 * Get deadline message
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public void getDeadLineMessage(Context context, Map<String, Object> params, 
			final OnControllerResponseHandler<List<FeedModel>> responseHandler){
		String url = AppUtils.addToken(UrlConfig.MessageGet_Deadline);

		if(!Util.isNetOn()){
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
		} else if(url.length() <= 0){
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
		} else {
			DataHttp dataHttp = new DataHttp();
			dataHttp.setUrl(url);
			dataHttp.setRequestParams(params);

			HttpRequester.getInstance().get(context, dataHttp, new OnHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException{
					Gson gson = new Gson();
					// Deadline messages use the same bare-array shape and result codes as
					// getSystemMessage.
					List<FeedModel> result = gson.fromJson(dataHttp.getResponse(), new TypeToken<List<FeedModel>>(){}.getType());
					responseHandler.onSuccess(MessageConfig.GROUP_GET_MSG_SUCCESS, result);
				}
				
				@Override
				public void onFailure(int statusCode, DataHttp dataHttp){
					responseHandler.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
				}
			});
		}
	}
	
	/**
	 * Get homework message
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public void getHomeworkMessage(Context context, Map<String, Object> params, 
			final OnControllerResponseHandler<List<MessageHomeworkModel>> responseHandler){
		String url = AppUtils.addToken(UrlConfig.MessageGet_Homework);

		if(!Util.isNetOn()){
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
		} else if(url.length() <= 0){
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
		} else {
			DataHttp dataHttp = new DataHttp();
			dataHttp.setUrl(url);
			dataHttp.setRequestParams(params);

			HttpRequester.getInstance().get(context, dataHttp, new OnHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException{
					Gson gson = new Gson();
					
					// The body must be a JSON object whose "result" field holds the list.
					// getString turns that array back into JSON text for Gson. For example,
					// {"result":[{...},{...}]} yields "[{...},{...}]", which becomes a list of two
					// models. A missing "result" throws the JSONException that onSuccess declares.
					String data = (new JSONObject(dataHttp.getResponse())).getString("result");
					List<MessageHomeworkModel> result = gson.fromJson(data, new TypeToken<List<MessageHomeworkModel>>(){}.getType());
					responseHandler.onSuccess(MessageConfig.GROUP_GET_MSG_SUCCESS, result);
				}
				
				@Override
				public void onFailure(int statusCode, DataHttp dataHttp){
					responseHandler.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
				}
			});
		}
	}
	
	/**
	 * Get like Message
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public void getLikeMessage(Context context, Map<String, Object> params, 
			final OnControllerResponseHandler<List<MessageLikeModel>> responseHandler){
		String url = AppUtils.addToken(UrlConfig.MessageGet_Like);

		if(!Util.isNetOn()){
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
		} else if(url.length() <= 0){
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
		} else {
			DataHttp dataHttp = new DataHttp();
			dataHttp.setUrl(url);
			dataHttp.setRequestParams(params);

			HttpRequester.getInstance().get(context, dataHttp, new OnHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException{
					Gson gson = new Gson();
					// Like messages come back as a bare array, unlike the homework and score
					// messages.
					List<MessageLikeModel> result = gson.fromJson(dataHttp.getResponse(), new TypeToken<List<MessageLikeModel>>(){}.getType());
					responseHandler.onSuccess(MessageConfig.GROUP_GET_MSG_SUCCESS, result);
				}
				
				@Override
				public void onFailure(int statusCode, DataHttp dataHttp){
					responseHandler.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
				}
			});
		}
	}
	
	/**
	 * Get score message
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public void getScoreMessage(Context context, Map<String, Object> params, 
			final OnControllerResponseHandler<List<MessageScoreModel>> responseHandler){
		String url = AppUtils.addToken(UrlConfig.MessageGet_Score);

		if(!Util.isNetOn()){
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
		} else if(url.length() <= 0){
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
		} else {
			DataHttp dataHttp = new DataHttp();
			dataHttp.setUrl(url);
			dataHttp.setRequestParams(params);

			HttpRequester.getInstance().get(context, dataHttp, new OnHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException{
					Gson gson = new Gson();
					// Score messages are unwrapped from "result" in the same way as homework
					// messages.
					String data = (new JSONObject(dataHttp.getResponse())).getString("result");
					List<MessageScoreModel> result = gson.fromJson(data, new TypeToken<List<MessageScoreModel>>(){}.getType());
					responseHandler.onSuccess(MessageConfig.GROUP_GET_MSG_SUCCESS, result);
				}
				
				@Override
				public void onFailure(int statusCode, DataHttp dataHttp){
					responseHandler.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
				}
			});
		}
	}
	
	/**
	 * Get show message
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public void getShowMessage(Context context, Map<String, Object> params, 
			final OnControllerResponseHandler<List<FeedModel>> responseHandler){
		String url = AppUtils.addToken(UrlConfig.MessageGet_Show);

		if(!Util.isNetOn()){
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
		} else if(url.length() <= 0){
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
		} else {
			DataHttp dataHttp = new DataHttp();
			dataHttp.setUrl(url);
			dataHttp.setRequestParams(params);

			HttpRequester.getInstance().get(context, dataHttp, new OnHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException{
					Gson gson = new Gson();
					// Show messages share FeedModel with the system and deadline lists, but come
					// wrapped in "result".
					String data = (new JSONObject(dataHttp.getResponse())).getString("result");
					List<FeedModel> result = gson.fromJson(data, new TypeToken<List<FeedModel>>(){}.getType());
					responseHandler.onSuccess(MessageConfig.GROUP_GET_MSG_SUCCESS, result);
				}
				
				@Override
				public void onFailure(int statusCode, DataHttp dataHttp){
					responseHandler.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
				}
			});
		}
	}
	
	/**
	 * Get a feed
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public void getFeed(Context context, Map<String, Object> params, 
			final OnControllerResponseHandler<FeedModel> responseHandler){
		String url = AppUtils.addToken(UrlConfig.GetFeed);

		if(!Util.isNetOn()){
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
		} else if(url.length() <= 0){
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
		} else {
			DataHttp dataHttp = new DataHttp();
			dataHttp.setUrl(url);
			dataHttp.setRequestParams(params);

			HttpRequester.getInstance().get(context, dataHttp, new OnHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException{
					Gson gson = new Gson();
					// This request returns a single object, not a list, and reports the
					// FeedModel-specific GROUP_GET_FEED_SUCCESS code.
					FeedModel result = gson.fromJson(dataHttp.getResponse(), FeedModel.class);
					responseHandler.onSuccess(MessageConfig.GROUP_GET_FEED_SUCCESS, result);
				}
				
				@Override
				public void onFailure(int statusCode, DataHttp dataHttp){
					// The error body is read as JSON to find a server code. For example,
					// {"code":"310"} reports GROUP_GET_FEED_DELETED and {"code":"500"} reports
					// WITHOUT_NETWORK. org.json getString also turns a numeric 310 into "310", so
					// that form matches too.
					try {
						String code = (new JSONObject(dataHttp.getResponse())).getString("code");
						if(code.equals("310")){
							responseHandler.onFailure(MessageConfig.GROUP_GET_FEED_DELETED);
						} else {
							responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
						}
					} catch (Exception e){
						e.printStackTrace();
						responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
					}
				}
			});
		}
	}
	
	/**
	 * Get all feeds based by CommitId
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public void getFeedBaseCommitId(Context context, Map<String, Object> params, 
			final OnControllerResponseHandler<List<FeedModel>> responseHandler){
		// This method unwraps "result" and classifies errors with the same 310 check as getFeed,
		// but returns a list of FeedModel.
		String url = AppUtils.addToken(UrlConfig.MessageGetFeedBaseCommitId);
		if(!Util.isNetOn()){
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
		} else if(url.length() <= 0){
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
		} else {
			DataHttp dataHttp = new DataHttp();
			dataHttp.setUrl(url);
			dataHttp.setRequestParams(params);

			HttpRequester.getInstance().get(context, dataHttp, new OnHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException{
					String data = (new JSONObject(dataHttp.getResponse())).getString("result");
					Gson gson = new Gson();
					// The TypeToken asks for an ArrayList, which still satisfies the handler's
					// List<FeedModel> type.
					ArrayList<FeedModel> results = gson.fromJson(data, new TypeToken<ArrayList<FeedModel>>(){}.getType());
					// The list is reported with GROUP_GET_FEED_SUCCESS, not the
					// GROUP_GET_MSG_SUCCESS that the message lists use.
					responseHandler.onSuccess(MessageConfig.GROUP_GET_FEED_SUCCESS, results);
				}
				
				@Override
				public void onFailure(int statusCode, DataHttp dataHttp){
					try {
						String code = (new JSONObject(dataHttp.getResponse())).getString("code");
						if(code.equals("310")){
							responseHandler.onFailure(MessageConfig.GROUP_GET_FEED_DELETED);
						} else {
							responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
						}
					} catch (Exception e){
						e.printStackTrace();
						responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
					}
				}
			});
		}
	}
	
	/**
	 * Get Comment and Praise
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public void getCommentAndPraise(Context context, Map<String, Object> params, 
			final OnControllerResponseHandler<List<FeedModel>> responseHandler){
		// The request flow, "result" unwrapping and 310 error handling match getFeedBaseCommitId;
		// only the endpoint differs.
		String url = AppUtils.addToken(UrlConfig.GET_PRAISE_COMMENT);
		if(!Util.isNetOn()){
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
		} else if(url.length() <= 0){
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
		} else {
			DataHttp dataHttp = new DataHttp();
			dataHttp.setUrl(url);
			dataHttp.setRequestParams(params);

			// The response is treated as wrapped FeedModel data. getComment, by contrast, expects
			// a bare array of CommentAndLike.
			HttpRequester.getInstance().get(context, dataHttp, new OnHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException{
					String data = (new JSONObject(dataHttp.getResponse())).getString("result");
					Gson gson = new Gson();
					ArrayList<FeedModel> results = gson.fromJson(data, new TypeToken<ArrayList<FeedModel>>(){}.getType());
					responseHandler.onSuccess(MessageConfig.GROUP_GET_FEED_SUCCESS, results);
				}
				
				@Override
				public void onFailure(int statusCode, DataHttp dataHttp){
					try {
						String code = (new JSONObject(dataHttp.getResponse())).getString("code");
						if(code.equals("310")){
							responseHandler.onFailure(MessageConfig.GROUP_GET_FEED_DELETED);
						} else {
							responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
						}
					} catch (Exception e){
						e.printStackTrace();
						responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
					}
				}
			});
		}		
	}
	
	/**
	 * Fetches settings, parses them into StuSetMode and calls its update before reporting. The
	 * handler receives the raw JSON text, not the parsed model. Failures use the same guard order
	 * as the other requests.
	 */
	public void getMessageSet(Context context, Map<String, Object> params, 
			final OnControllerResponseHandler<String> responseHandler){
		String url = AppUtils.addToken(UrlConfig.GET_MESSAGE_SET);
		if(!Util.isNetOn()){
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
		} else if(url.length() <= 0){
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
		} else {
			DataHttp dataHttp = new DataHttp();
			dataHttp.setUrl(url);
			dataHttp.setRequestParams(params);

			HttpRequester.getInstance().get(context, dataHttp, new OnHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException{
					String json=dataHttp.getResponse();
					// Parsing and update share one try block, so an exception from either step
					// becomes a failure. Gson returns null for an empty body, and the update call
					// then throws, which also lands in the catch.
					try {
						StuSetMode sm= new Gson().fromJson(json, StuSetMode.class);
						sm.update();
					} catch (Exception e) {
						// The failure is built ad hoc with code 8450 and the exception's message,
						// not taken from MessageConfig.
						responseHandler.onFailure(new MessageModel.Builder(8450).message(e.getMessage()).build());
						// Returning here keeps onSuccess from also being called after a failed
						// parse or update.
						return ;
					}
					// Success is reported only after update has completed without an exception.
					responseHandler.onSuccess(MessageConfig.GROUP_GET_FEED_SUCCESS, json);
				}
				
				@Override
				public void onFailure(int statusCode, DataHttp dataHttp){
					try {
						// Reports a failure whether or not the response carries a "code" field
						(new JSONObject(dataHttp.getResponse())).getString("code");
						responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
					} catch (Exception e){
						e.printStackTrace();
						// A body that is not JSON or lacks "code" ends here, with the same
						// WITHOUT_NETWORK result as the try branch.
						responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
					}
				}
			});
		}		
	}
}
