/*
 * Gives callers one shared entry point for invoking processors through the frame's processor
 * factory. Each id-based call overload builds an AJInData from a source id, a target id and an
 * optional payload (single object, array or List). It then attaches the one lazily created session
 * and funnels into call(AJInData, ProcessorCallback), which hands the request to
 * F.processorFactory(). Overloads without a source id use the "appName" setting as the source. The
 * sync methods run the same path, wait on the returned future, and return its code, its first data
 * item or the whole AJOutData.
 */
package com.aj.frame.api.util;

import com.aj.frame.api.F;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.ProcessorCallFuture;
import com.aj.frame.processor.ProcessorCallback;
import com.aj.frame.security.GlobalIdBuilder;
import com.aj.frame.security.impl.Server2ServerGlobalIdBuilder;

import java.util.List;

public class ProcessorUtil {

	/**
	 * Created on the first getProcessorUtil call. The class still has the implicit public
	 * constructor, so separately constructed instances can exist, each with its own session.
	 */
	private static ProcessorUtil defaultInstance;

	/**
	 * The class lock ensures that concurrent first callers all receive the same instance rather
	 * than each creating one.
	 */
	public static ProcessorUtil getProcessorUtil() {
		synchronized (ProcessorUtil.class) {
			if (defaultInstance == null) {
				defaultInstance = new ProcessorUtil();
			}
		}
		return defaultInstance;
	}

	/**
	 * When unset, this falls back to Server2ServerGlobalIdBuilder.getInstance(). It is only
	 * consulted when the session is first built, so a builder set after that does not change the
	 * existing session's gid.
	 */
	private GlobalIdBuilder server2ServerGlobalIdBuilder;
	/**
	 * Shared by every overload that builds its own AJInData, so all those requests carry the same
	 * session and gid until setSessionData replaces it.
	 */
	private AJFrameSessionData sessionData;

	public GlobalIdBuilder getServer2ServerGlobalIdBuilder() {
		if (server2ServerGlobalIdBuilder == null) {
			server2ServerGlobalIdBuilder = Server2ServerGlobalIdBuilder
					.getInstance();
		}
		return server2ServerGlobalIdBuilder;
	}

	public void setServer2ServerGlobalIdBuilder(
			GlobalIdBuilder server2ServerGlobalIdBuilder) {
		this.server2ServerGlobalIdBuilder = server2ServerGlobalIdBuilder;
	}

	/**
	 * Synchronized so that concurrent first calls create one session with one gid. The builder's
	 * lazy default is resolved inside this lock.
	 */
	public synchronized AJFrameSessionData getSessionData() {
		if (sessionData == null) {
			sessionData = new AJFrameSessionData();
			sessionData.setGid(getServer2ServerGlobalIdBuilder().build());
		}
		return sessionData;
	}

	/**
	 * Setting null makes the next getSessionData build a fresh session with a newly built gid.
	 */
	public void setSessionData(AJFrameSessionData sessionData) {
		this.sessionData = sessionData;
	}

	/**
	 * The decoded object is cast to AJInData, so JSON that decodes to another type throws
	 * ClassCastException. Unlike the id-based overloads, this path does not attach the shared
	 * session.
	 */
	public ProcessorCallFuture jsonCall(String json,
			ProcessorCallback callback) {
		AJInData indata = (AJInData) F.encoder().decode(json);
		return call(indata, callback);
	}

	public ProcessorCallFuture jsonCall(String json) {
		return jsonCall(json, null);
	}

	/**
	 * Waits on the future with waitResult(-1L) and returns the whole result object.
	 */
	public AJOutData syncJsonCall(String json) {
		return jsonCall(json).waitResult(-1L);
	}

	public ProcessorCallFuture call(String sourceProcessorId,
			String targetProcessorId) {
		// The cast selects the callback overload. A bare null would fit the Object, array, List
		// and callback forms alike, and the call would not compile.
		return call(sourceProcessorId, targetProcessorId,
				(ProcessorCallback) null);
	}

	public ProcessorCallFuture call(String sourceProcessorId,
			String targetProcessorId, ProcessorCallback callback) {
		AJInData indata = new AJInData(sourceProcessorId, targetProcessorId);
		indata.setSessionData(getSessionData());
		return call(indata, callback);
	}

	public ProcessorCallFuture call(String sourceProcessorId,
			String targetProcessorId, Object data) {
		return call(sourceProcessorId, targetProcessorId, data, null);
	}

	public ProcessorCallFuture call(String sourceProcessorId,
			String targetProcessorId, Object data, ProcessorCallback callback) {
		AJInData indata = new AJInData(sourceProcessorId, targetProcessorId,
				data);
		indata.setSessionData(getSessionData());
		return call(indata, callback);
	}

	public <T> ProcessorCallFuture call(String sourceProcessorId,
			String targetProcessorId, T[] datas) {
		return call(sourceProcessorId, targetProcessorId, datas, null);
	}

	public <T> ProcessorCallFuture call(String sourceProcessorId,
			String targetProcessorId, T[] datas, ProcessorCallback callback) {
		AJInData indata = new AJInData(sourceProcessorId, targetProcessorId,
				datas);
		indata.setSessionData(getSessionData());
		return call(indata, callback);
	}

	public <T> ProcessorCallFuture call(String sourceProcessorId,
			String targetProcessorId, List<T> datas) {
		return call(sourceProcessorId, targetProcessorId, datas, null);
	}

	public <T> ProcessorCallFuture call(String sourceProcessorId,
			String targetProcessorId, List<T> datas, ProcessorCallback callback) {
		AJInData indata = new AJInData(sourceProcessorId, targetProcessorId,
				datas);
		indata.setSessionData(getSessionData());
		return call(indata, callback);
	}

	public ProcessorCallFuture call(AJInData indata) {
		return call(indata, null);
	}

	/**
	 * Every other call and sync method ends here. The callback, including null, is passed to the
	 * processor factory as given.
	 */
	public ProcessorCallFuture call(AJInData indata, ProcessorCallback callback) {
		return F.processorFactory().callProcessor(indata, callback);
	}

	public ProcessorCallFuture call(String targetProcessorId) {
		// The cast is needed because a bare null would also fit call(String, String) and the
		// payload forms.
		return call(targetProcessorId, (ProcessorCallback) null);
	}

	public ProcessorCallFuture call(String targetProcessorId,
			ProcessorCallback callback) {
		// The source id is read from the "appName" setting on each call, so changing that setting
		// affects later calls.
		AJInData indata = new AJInData(F.getSettingsValue("appName"),
				targetProcessorId);
		indata.setSessionData(getSessionData());
		return call(indata, callback);
	}

	/**
	 * A payload whose static type is String resolves to call(String, String) instead. In that case
	 * the target id becomes the source, and the payload becomes the target.
	 */
	public ProcessorCallFuture call(String targetProcessorId, Object data) {
		return call(targetProcessorId, data, null);
	}

	public ProcessorCallFuture call(String targetProcessorId, Object data,
			ProcessorCallback callback) {
		AJInData indata = new AJInData(F.getSettingsValue("appName"),
				targetProcessorId, data);
		indata.setSessionData(getSessionData());
		return call(indata, callback);
	}

	public <T> ProcessorCallFuture call(String targetProcessorId, T[] datas) {
		return call(targetProcessorId, datas, null);
	}

	public <T> ProcessorCallFuture call(String targetProcessorId, T[] datas,
			ProcessorCallback callback) {
		AJInData indata = new AJInData(F.getSettingsValue("appName"),
				targetProcessorId, datas);
		indata.setSessionData(getSessionData());
		return call(indata, callback);
	}

	public <T> ProcessorCallFuture call(String targetProcessorId, List<T> datas) {
		return call(targetProcessorId, datas, null);
	}

	public <T> ProcessorCallFuture call(String targetProcessorId,
			List<T> datas, ProcessorCallback callback) {
		AJInData indata = new AJInData(F.getSettingsValue("appName"),
				targetProcessorId, datas);
		indata.setSessionData(getSessionData());
		return call(indata, callback);
	}

	/**
	 * Only the result's code is returned; any data in the result is dropped.
	 */
	public int syncCall(String sourceProcessorId, String targetProcessorId) {
		AJOutData outdata = call(sourceProcessorId, targetProcessorId)
				.waitResult(-1L);
		return outdata.getCode();
	}

	public int syncCall(String targetProcessorId) {
		return syncCall(F.getSettingsValue("appName"), targetProcessorId);
	}

	/**
	 * Here data has static type Object, so this always resolves to the Object overload of call,
	 * even when the runtime value is an array or List.
	 */
	public int syncSubmit(String sourceProcessorId, String targetProcessorId,
			Object data) {
		AJOutData outdata = call(sourceProcessorId, targetProcessorId, data,
				null).waitResult(-1L);
		return outdata.getCode();
	}

	public int syncSubmit(String targetProcessorId, Object data) {
		return syncSubmit(F.getSettingsValue("appName"), targetProcessorId,
				data);
	}

	public <T> int syncSubmit(String sourceProcessorId,
			String targetProcessorId, T[] datas) {
		AJOutData outdata = call(sourceProcessorId, targetProcessorId, datas,
				null).waitResult(-1L);
		return outdata.getCode();
	}

	public <T> int syncSubmit(String targetProcessorId, T[] datas) {
		return syncSubmit(F.getSettingsValue("appName"), targetProcessorId,
				datas);
	}

	public <T> int syncSubmit(String sourceProcessorId,
			String targetProcessorId, List<T> datas) {
		AJOutData outdata = call(sourceProcessorId, targetProcessorId, datas,
				null).waitResult(-1L);
		return outdata.getCode();
	}

	public <T> int syncSubmit(String targetProcessorId, List<T> datas) {
		return syncSubmit(F.getSettingsValue("appName"), targetProcessorId,
				datas);
	}

	/**
	 * Returns only getFirstData() of the result.
	 */
	public <T> Object syncGetData(String sourceProcessorId,
			String targetProcessorId, List<T> datas) {
		AJOutData outdata = call(sourceProcessorId, targetProcessorId, datas,
				null).waitResult(-1L);
		return outdata.getFirstData();
	}

	public <T> Object syncGetData(String targetProcessorId, List<T> datas) {
		return syncGetData(F.getSettingsValue("appName"), targetProcessorId,
				datas);
	}

	public <T> Object syncGetData(String sourceProcessorId,
			String targetProcessorId, T[] datas) {
		AJOutData outdata = call(sourceProcessorId, targetProcessorId, datas,
				null).waitResult(-1L);
		return outdata.getFirstData();
	}

	public <T> Object syncGetData(String targetProcessorId, T[] datas) {
		return syncGetData(F.getSettingsValue("appName"), targetProcessorId,
				datas);
	}

	/**
	 * As with syncSubmit, an array or List passed as an Object still goes through the Object
	 * overload.
	 */
	public Object syncGetData(String sourceProcessorId,
			String targetProcessorId, Object data) {
		AJOutData outdata = call(sourceProcessorId, targetProcessorId, data,
				null).waitResult(-1L);
		return outdata.getFirstData();
	}

	/**
	 * A String payload resolves to syncGetData(String, String) and is treated as the target id.
	 */
	public Object syncGetData(String targetProcessorId, Object data) {
		return syncGetData(F.getSettingsValue("appName"), targetProcessorId,
				data);
	}

	public Object syncGetData(String sourceProcessorId, String targetProcessorId) {
		AJOutData outdata = call(sourceProcessorId, targetProcessorId)
				.waitResult(-1L);
		return outdata.getFirstData();
	}

	public Object syncGetData(String targetProcessorId) {
		return syncGetData(F.getSettingsValue("appName"), targetProcessorId);
	}

	/**
	 * Returns the full AJOutData, so the caller can inspect the code and the data together.
	 */
	public <T> AJOutData syncGetOutData(String sourceProcessorId,
			String targetProcessorId, List<T> datas) {
		return call(sourceProcessorId, targetProcessorId, datas, null)
				.waitResult(-1L);
	}

	public <T> AJOutData syncGetOutData(String targetProcessorId, List<T> datas) {
		return syncGetOutData(F.getSettingsValue("appName"), targetProcessorId,
				datas);
	}

	public <T> AJOutData syncGetOutData(String sourceProcessorId,
			String targetProcessorId, T[] datas) {
		return call(sourceProcessorId, targetProcessorId, datas, null)
				.waitResult(-1L);
	}

	public <T> AJOutData syncGetOutData(String targetProcessorId, T[] datas) {
		return syncGetOutData(F.getSettingsValue("appName"), targetProcessorId,
				datas);
	}

	public AJOutData syncGetOutData(String sourceProcessorId,
			String targetProcessorId, Object data) {
		return call(sourceProcessorId, targetProcessorId, data, null)
				.waitResult(-1L);
	}

	public AJOutData syncGetOutData(String targetProcessorId, Object data) {
		return syncGetOutData(F.getSettingsValue("appName"), targetProcessorId,
				data);
	}

	public AJOutData syncGetOutData(String sourceProcessorId,
			String targetProcessorId) {
		return call(sourceProcessorId, targetProcessorId).waitResult(
				-1L);
	}

	/**
	 * Uses the "appName" setting as the source, like the other single-id forms.
	 */
	public AJOutData syncGetOutData(String targetProcessorId) {
		return syncGetOutData(F.getSettingsValue("appName"), targetProcessorId);
	}
}
