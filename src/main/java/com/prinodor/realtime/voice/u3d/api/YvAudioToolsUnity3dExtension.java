/*
 * Bridges voice features of the YayaLiteIM singleton to a Unity game object: the audioTools_ and
 * TextSendind methods are called from the game, and the record, play and text-to-speech callbacks
 * are turned into JSON strings delivered with UnityPlayer.UnitySendMessage. audioTools_Init must
 * run first, because it sets the log tag, the receiving object's name and the IM instance; before
 * that every call is skipped and returns false or -1 where it returns a value. One shared instance
 * serves as the listener for every request.
 */
package com.prinodor.realtime.voice.u3d.api;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.prinodor.realtime.voice.u3d.api.event.AudioToolsInitEvent;
import com.prinodor.realtime.voice.u3d.api.mode.PlayAudioCompleteNotify;
import com.prinodor.realtime.voice.u3d.api.mode.RecordCompleteNotify;
import com.fenberix.extension.LiteIm;
import com.fenberix.extension.YayaLiteIM;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.audio.record.RecordListener;
import com.fenberix.extension.bean.RichMessage;
import com.fenberix.extension.bean.TextMessage;
import com.fenberix.extension.bean.VoiceMessage;

public class YvAudioToolsUnity3dExtension implements RecordListener, PlayListener, LiteIm.OnMessageNotifyListener {

	private static YvAudioToolsUnity3dExtension yvAudioToolsUnity3dExtension;

	private String gameObjectName;
	private String TAG;
	private YayaLiteIM yayaLiteIM;

	/**
	 * Creates the shared instance on first call and returns the same object afterwards; it is
	 * passed as listener in each request, so all callbacks reach this one object.
	 */
	public static YvAudioToolsUnity3dExtension getInstance() {
		if (yvAudioToolsUnity3dExtension == null) {
			yvAudioToolsUnity3dExtension = new YvAudioToolsUnity3dExtension();
		}
		return yvAudioToolsUnity3dExtension;

	}

	/**
	 * These strings name the methods UnitySendMessage invokes on the game object, so the game's
	 * script must define methods with exactly these names.
	 */
	private final String RESP_METHOD_AudioTools_onRecordCompleteNotify = "onRecordCompleteNotify";// 录音完成后的回调方法名
	private final String RESP_METHOD_AudioTools_onPlayAudioCompleteNotify = "onPlayAudioCompleteNotify";// 播放结束的回调方法名

	private final String RESP_METHOD_AudioTools_SynthesizeSentenceEndResp = "SynthesizeSentenceEndResp";// 文字转语音的回调方法名

	public void audioTools_Init(String gameObject) {// 初始化
		TAG = "Unity_Android";
		Log.i(TAG, "audioTools_Init");
		gameObjectName = gameObject;
		// Stores the game object name used by every later UnitySendMessage; calling Init again
		// replaces it.
		yayaLiteIM = (YayaLiteIM)YayaLiteIM.getInstance();
	}

	public void onAudioToolsInitEventMainThread(AudioToolsInitEvent event) {
	}

	public void audioTools_startRecord(String storeDataFilePath, int minMillseconds, int maxMillseconds) {
		if(yayaLiteIM != null){	
			boolean ret = yayaLiteIM.startVoiceRecord(storeDataFilePath,this,"ext");
			Log.i(TAG, "audioTools_startRecord:ret=" + ret);
		}
	}
	/**
	 * Same as the two-argument overload below with speech fixed at 1.
	 */
	public boolean audioTools_startRecord(String storeDataFilePath) {// 开始录音
		boolean ret = false;
		if(yayaLiteIM != null){	
			ret = yayaLiteIM.startVoiceRecord(storeDataFilePath, 1, this, "ext");
			Log.i(TAG, "audioTools_startRecord:ret=" + ret);
		}
		return ret;
	}

	public boolean audioTools_startRecord(String storeDataFilePath, int speech) {// 开始录音
		boolean ret = false;
		if(yayaLiteIM != null){
			ret = yayaLiteIM.startVoiceRecord(storeDataFilePath, speech,this,
					"ext");
			Log.i(TAG, "audioTools_startRecord:ret=" + ret);
		}
		return ret;
	}

	public void audioTools_stopRecord() {// 停止录音
		if(yayaLiteIM != null){		
			boolean ret = yayaLiteIM.stopVoiceRecord();
			Log.i(TAG, "audioTools_stopRecord:ret=" + ret);
		}
	}

	public boolean audioTools_isRecording() {// 是否正在录音
		boolean ret = false;
		if(yayaLiteIM != null){	
			ret = yayaLiteIM.isRecording();
		}
		return ret;
	}

	/**
	 * Returns 0 as soon as playback is requested, not when it succeeds; a later failure reaches
	 * onPlayException, which only logs.
	 */
	public int audioTools_playAudio(String filePath) {// 播放语音
		int ret = -1;
		if(yayaLiteIM != null){	
			Log.i(TAG, "audioTools_playAudio");
			yayaLiteIM.startPlayVoice(filePath, this);
			ret = 0;
		}
		return ret;
	}

	public int audioTools_playOnlineAudio(String fileUrl) {
		int ret = -1;
		if(yayaLiteIM != null){	
			Log.i(TAG, "audioTools_playOnlineAudio");
			Log.i(TAG, "fileUrl:" + fileUrl);
			yayaLiteIM.startPlayVoiceByUrl(fileUrl, null, this);
			ret = 0;
		}
		return ret;
	}

	public void audioTools_stopPlayAudio() {// 主动停止语音播放
		if(yayaLiteIM != null){	
			yayaLiteIM.stopPlayVoice();
		}
	}

	public boolean audioTools_isPlaying() {// 是否正在语音播放
		boolean ret = false;
		if(yayaLiteIM != null){	
			Log.i(TAG, "audioTools_isPlaying");
			ret = yayaLiteIM.isPlaying();
		}
		return ret;
	}

	public void TextSendind(String text, String per) {// 文字转语音
		if(yayaLiteIM != null){	
			Log.i(TAG, "TextSendind text=" + text + ",per=" + per);
			yayaLiteIM.TextSendind(text, per, this);
		}
	}

	@Override
	public void onRecordFinish(String filePath, long voiceDuration,
							   String url, String text, String ext) {
		Log.d(TAG, "onRecordFinish filePath:" + filePath + ",voiceDuration:" + voiceDuration);
		RecordCompleteNotify notify = new RecordCompleteNotify();
		// Result 0 with an empty message marks a successful recording for the game side.
		notify.setResult(0);
		notify.setMsg("");
		notify.setFilePath(filePath);
		notify.setVoiceDuration((int)voiceDuration);
		UnityPlayer.UnitySendMessage(gameObjectName, RESP_METHOD_AudioTools_onRecordCompleteNotify,new Gson().toJson(notify));
	}
	@Override
	public void onRecordException(int code, String desc) {
		Log.d(TAG, "onRecordException result=" + code + ",msg=" + desc);
		RecordCompleteNotify notify = new RecordCompleteNotify();
		// Codes -101, -106 and 0 are all reported as 214, so an exception never reaches the game
		// with result 0, which onRecordFinish uses for success; e.g. -106 becomes 214, while any
		// other code such as -5 is passed on unchanged.
		if(code==-101){
			notify.setResult(214);
		}
		else if(code==-106){
			notify.setResult(214);
		}
		else if(code==0){
			notify.setResult(214);
		}else {
			notify.setResult(code);
		}
		notify.setMsg(desc);
		// No recording exists on this path, so the file path is sent empty and the duration as
		// zero.
		notify.setFilePath("");
		notify.setVoiceDuration(0);
		UnityPlayer.UnitySendMessage(gameObjectName, RESP_METHOD_AudioTools_onRecordCompleteNotify,new Gson().toJson(notify));
	}
	@Override
	public void onRecordStart() {
		Log.d(TAG, "onRecordStart");
	}
	@Override
	public void onPlayComplete() {
		Log.d(TAG, "onPlayComplete");
		PlayAudioCompleteNotify notify = new PlayAudioCompleteNotify();
		notify.setResult(0);
		notify.setMsg("");
		UnityPlayer.UnitySendMessage(gameObjectName, RESP_METHOD_AudioTools_onPlayAudioCompleteNotify,new Gson().toJson(notify));
	}
	@Override
	public void onPlayException(int code, String desc) {
		Log.d(TAG, "onPlayException:" + code + " " + desc);

	}
	@Override
	public void onPlayStart() {
		Log.d(TAG, "onPlayStart");
	}

	@Override
	public void onTextMessage(TextMessage textMessage) {

	}

	@Override
	public void onVoiceMessage(VoiceMessage voiceMessage) {
	}

	@Override
	public void onTextVoiceMeassage(String code, String desc, String url) {
		Log.i(TAG, "TextSendind onTextVoiceMeassage");
		// Built by hand; code is written without quotes, so a code of 0 yields {"result":0,...}
		// while desc and url appear as strings that Gson quotes and escapes.
		String json = "{\"result\":" + code + ",\"msg\":" + new JsonPrimitive(desc).toString() + ",\"voiceUrl\":" + new JsonPrimitive(url).toString() + "}";
		UnityPlayer.UnitySendMessage(gameObjectName, RESP_METHOD_AudioTools_SynthesizeSentenceEndResp, json);
	}

	@Override
	public void onRichMessage(RichMessage richMessage) {

	}
}
