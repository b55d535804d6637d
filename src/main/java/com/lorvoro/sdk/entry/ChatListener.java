/*
 * Callback contract for voice start, stop and errors, with the integer codes passed to onError.
 */
package com.lorvoro.sdk.entry;

public interface ChatListener {
	int SUCCESS=0;
	int FAILED=1;
	int CONNECTION_ERROR=104;
	int AREADY_IN_REOCORDING=105;
	int REQ_MIC_FAILED=106;
	int RECORDER_ERROR=107;
	
	public void onStartVoiceSuccess(String voiceId);
	
	public void onStopVoice(String voiceId);
	
	public void onError(int type);
}
