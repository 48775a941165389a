/*
 * Wraps a cloud speech recognizer for Mandarin dictation, configured once through Builder and then
 * started and stopped by the caller. startListening clears leftover results, reapplies every
 * recognizer parameter through step(), and starts recognition with the caller's RecognizerListener
 * if one was given, otherwise with the built-in listener. The built-in listener forwards volume
 * levels, turns each JSON result into plain text for the SpeechCallback, and reacts to recording
 * failures by prompting for the record permission. When maxLength is positive, a Handler timer
 * stops the session and sends an empty final callback. close cancels the timer and destroys the
 * recognizer.
 */
package cn.com.belterix.clover.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.LogUtils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechHelper implements Closeable{
	
	public interface SpeechCallback{
		void callback(String results, boolean isLast);
	}
	
	public interface VolumeCallback{
		void callback(int volume);
	}
	
	/**
	 * Defaults give punctuation on, 4000 and 1000 for the front and back silence endpoints, and
	 * maxLength 0, which means no timer; context should be set before build because the
	 * constructor creates the recognizer with it.
	 */
	public static class Builder{
		private Context context;
		private String vadBos;
		private String asrPtt;
		private String vadEos;
		private long maxLength;
		private SpeechCallback speechCallback;
		private VolumeCallback volumeCallback;
		private RecognizerListener recognizerListener;
		private boolean mTranslateEnable;

		public Builder(){
			this.asrPtt = "1";
			this.vadBos = "4000";
			this.vadEos = "1000";
		}
		
		public Builder setVadBos(String vadBos) {
			this.vadBos = vadBos;
			return this;
		}

		public Builder setAsrPtt(String asrPtt) {
			this.asrPtt = asrPtt;
			return this;
		}

		public Builder setVadEos(String vadEos) {
			this.vadEos = vadEos;
			return this;
		}

		public Builder setSpeechCallback(SpeechCallback speechCallback) {
			this.speechCallback = speechCallback;
			return this;
		}
		
		public Builder setVolumeCallback(VolumeCallback volumeCallback) {
			this.volumeCallback = volumeCallback;
			return this;
		}
		
		public Builder setRecognizerListener(RecognizerListener recognizerListener) {
			this.recognizerListener = recognizerListener;
			return this;
		}

		public Builder setTranslateEnable(boolean translateEnable) {
			mTranslateEnable = translateEnable;
			return this;
		}

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}
		
		public Builder setMaxLength(long maxLength) {
			this.maxLength = maxLength;
			return this;
		}
		
		public SpeechHelper build(){
			return new SpeechHelper(this);
		}
	}
	
    // 语音听写结果集
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    // 语音听写对象
    private SpeechRecognizer mIat;
    private SpeechCallback callback;
    private VolumeCallback volumeCallback;
    // engine
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * These strings go to the recognizer unchanged in step(), so their format is whatever the SDK
     * parameters accept.
     */
    private String vadBos,vadEos,asrPtt;
    
    /**
     * When true, the built-in listener drops every result, so the SpeechCallback only ever gets
     * the empty final call from the timer.
     */
    private boolean mTranslateEnable;
    /**
     * Delay in milliseconds for the auto-stop timer; zero or negative disables it.
     */
    private long maxLength;
    /**
     * Created lazily on the first timed start with new Handler(), which binds to the calling
     * thread's Looper, so a timed start needs a thread that has one.
     */
    private Handler handler;
    private Context context;
    private RecognizerListener recognizerListener;
	/**
	 * Fires maxLength ms after startListening and ends the session with ("", true) so callers can
	 * treat it as the final result.
	 */
	private Runnable stopListenTask = new Runnable() {
		
		@Override
		public void run() {
			stopListening();
			if(callback != null){
				callback.callback("", true);
			}
		}
	};
	private RecognizerListener defaultRecognizerListener = new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			if(volumeCallback != null){
				volumeCallback.callback(volume);
			}
		}
		
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			if(!mTranslateEnable){
				doCallback(results, isLast);
			}
		}
		
		@Override
		public void onError(SpeechError error) {
			// 20006: 录音失败，通常是没有录音权限
			if(error.getErrorCode() == 20006){
				// Only an Activity can open the settings screen; any other context falls back to a
				// warning toast.
				if(context instanceof Activity){
					UIhelper.showLauncherSetting((Activity)context, context.getString(R.string.permission_for_record));
				}else{
					FoxToast.showWarning(error.getPlainDescription(false) + "\n请确认是否已开启录音权限", Toast.LENGTH_SHORT);
				}
			}
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}
		
		@Override
		public void onEndOfSpeech() {}
		
		@Override
		public void onBeginOfSpeech() {}
	};
	
	private SpeechHelper(Builder builder){
		this.context = builder.context;
		this.vadBos = builder.vadBos;
		this.vadEos = builder.vadEos;
		this.asrPtt = builder.asrPtt;
		this.maxLength = builder.maxLength;
		this.callback = builder.speechCallback;
		this.volumeCallback = builder.volumeCallback;
		this.recognizerListener = builder.recognizerListener;
		this.mTranslateEnable = builder.mTranslateEnable;
		// Init failure is reported asynchronously by toast only; the helper is still built, and
		// each public method null-checks mIat before use.
		mIat = SpeechRecognizer.createRecognizer(context, new InitListener() {
			
			@Override
			public void onInit(int code) {
				if (code != ErrorCode.SUCCESS) {
					FoxToast.showWarning("初始化失败，错误码：" + code, Toast.LENGTH_SHORT);		        	
				}
			}
		});
	}
	
	public void setCallback(SpeechCallback callback) {
		this.callback = callback;
	}
	
	public void setCallback(VolumeCallback callback) {
		this.volumeCallback = callback;
	}
	
	public void startListening(){
		if(null != mIat ){
			if(maxLength > 0){
				if(handler == null){
					handler = new Handler();
				}
				// Removing the earlier timer first keeps a previous session's timer from stopping
				// this new session early.
				handler.removeCallbacks(stopListenTask);
				handler.postDelayed(stopListenTask, maxLength);
			}
			mIatResults.clear();
			// Must run before mIat.startListening because step() begins by clearing all
			// parameters.
			step();
			int ret = mIat.startListening(getRecognizerListener());
	        if (ret != ErrorCode.SUCCESS) {
	        	FoxToast.showWarning("听写失败,错误码：" + ret, Toast.LENGTH_SHORT);
	        }
		}
	}
	
	public void stopListening(){
		if(null != mIat){
			mIat.stopListening();
			if(handler != null){
				handler.removeCallbacks(stopListenTask);
			}
		}
	}
	
	public void cancel(){
		// Only acts while listening; cancel discards the session instead of producing a final
		// result.
		if(null != mIat && mIat.isListening()){
			mIat.cancel();
			if(handler != null){
				handler.removeCallbacks(stopListenTask);
			}
		}
	}
	
	/**
	 * Clearing PARAMS first means no value from an earlier session survives; each later setting is
	 * then applied fresh.
	 */
	public void step(){
		if(null != mIat){
			// 清空参数
			mIat.setParameter(SpeechConstant.PARAMS, null);
			// 设置听写引擎
			mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
			// 设置返回结果格式
			mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
			// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
			mIat.setParameter(SpeechConstant.VAD_BOS, vadBos);
			// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
			mIat.setParameter(SpeechConstant.VAD_EOS, vadEos);			
			// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
			mIat.setParameter(SpeechConstant.ASR_PTT, asrPtt);			
			// 设置音频保存格式和路径
			mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
			// Every session writes to the same iat.wav, overwriting the previous recording.
			mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Constants.buildFilePath() + "iat.wav");
		}
	}
	

	private RecognizerListener getRecognizerListener() {
		return null == recognizerListener ? defaultRecognizerListener : recognizerListener;
	}

	/**
	 * Text is stored under the result's sn key and the map is cleared after each call, so the
	 * callback receives only this result's text; for example sn "1" with words 你 and 好 gives
	 * callback("你好", isLast). If the JSON cannot be read, sn stays null and the text is stored
	 * under a null key, which LinkedHashMap accepts.
	 */
	private void doCallback(RecognizerResult results, boolean last) {
		String text = parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		Iterator<String> iterator = mIatResults.keySet().iterator();
		while(iterator.hasNext()){
			resultBuffer.append(mIatResults.get(iterator.next()));
		}
		LogUtils.d("callback " + resultBuffer.toString() + "; last " + last);
		if(callback != null){
			callback.callback(resultBuffer.toString(), last);
		}
		mIatResults.clear();
	}
    
	/**
	 * Takes the first candidate (cw[0].w) of every ws entry, so ws
	 * [{cw:[{w:"今天"}]},{cw:[{w:"好"}]}] yields "今天好"; any parse error stops the loop and returns
	 * what was gathered so far, possibly an empty string.
	 */
	private String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 转写结果词，默认使用第一个结果
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
	
	@Override
	public void close() {
		if(handler != null){
			handler.removeCallbacks(stopListenTask);
		}
		if(null != mIat ){
        	mIat.cancel();
            mIat.destroy();
		}
	}
}
