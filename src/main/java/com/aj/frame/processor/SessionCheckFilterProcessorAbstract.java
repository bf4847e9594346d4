/*
 * Filter step that lets an input pass or turns it into a session error result. filter first passes
 * inputs whose target processor id is on the ignore list, unchanged. Otherwise it asks the
 * global-id builder to check the session's gid: 1 passes, -1 gives a Security error result, and
 * any other answer, or a missing builder or session, falls through to the subclass's sessionCheck.
 * Check keys are stored inside the builder, so they only take effect when it is a
 * Server2ServerGlobalIdBuilder.
 */
package com.aj.frame.processor;

import com.aj.frame.api.E;
import com.aj.frame.beans.AJData;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.security.GlobalIdBuilder;
import com.aj.frame.security.impl.Server2ServerGlobalIdBuilder;

import java.util.List;

/**
 * Session校验过滤器
 * 
 */
public abstract class SessionCheckFilterProcessorAbstract extends FilterProcessorAbstract {

	private GlobalIdBuilder server2ServerGlobalIdBuilder = Server2ServerGlobalIdBuilder.getInstance();

	private List<String> ignoreProcessorIds;


	/**
	 * 
	 * @param asynchronousCall 异步标志
	 * true 采用异步方式进行处理器调用
	 * false 采用同步的调用方式
	 */
	public SessionCheckFilterProcessorAbstract(boolean asynchronousCall) {
		super(asynchronousCall);
	}

	public SessionCheckFilterProcessorAbstract() {
		super();
	}

	public List<String> getCheckKeys() {
		// Only a Server2ServerGlobalIdBuilder holds check keys; any other builder, or null, gives
		// null here and makes setCheckKeys do nothing.
		if(server2ServerGlobalIdBuilder!=null&&server2ServerGlobalIdBuilder instanceof Server2ServerGlobalIdBuilder){
			return ((Server2ServerGlobalIdBuilder)server2ServerGlobalIdBuilder).getCheckKeys();
		}
		return null;
	}

	public void setCheckKeys(List<String> checkKeys) {
		if(server2ServerGlobalIdBuilder!=null&&server2ServerGlobalIdBuilder instanceof Server2ServerGlobalIdBuilder){
			((Server2ServerGlobalIdBuilder)server2ServerGlobalIdBuilder).setCheckKeys(checkKeys);
		}
	}

	public GlobalIdBuilder getServer2ServerGlobalIdBuilder() {
		return server2ServerGlobalIdBuilder;
	}

	/**
	 * Setting null skips the gid check, so every input not on the ignore list goes to
	 * sessionCheck.
	 */
	public void setServer2ServerGlobalIdBuilder(GlobalIdBuilder globalIdBuilder) {
		server2ServerGlobalIdBuilder = globalIdBuilder;
	}

	protected AJData filter(AJInData data) {

		// Passing means returning the input itself; a failure is an out-data built from it.
		AJData outData=data;
		if(!ignoreCheck(data)){
			
			boolean isCheck = false;
			if (getServer2ServerGlobalIdBuilder() != null) {
				AJFrameSessionData sd = data.getSessionData();
				if (sd != null && sd instanceof AJFrameSessionData) {
					// For example, a check answer of 0 leaves isCheck false, so sessionCheck
					// decides.
					switch (getServer2ServerGlobalIdBuilder().check(sd.getGid())) {
					case 1:
						isCheck = true;
						break;
					case -1:
						//安全检查错误
						outData = data.createAJOutData(E.Proc.Security);
						isCheck = true;
						break;
					}
				}
			}
			
			if(!isCheck){
				//安全检查
				outData = sessionCheck(data);
			}
		}
		return outData;
	}

	/**
	 * 取得忽略检查处理器Id列表.
	 * @return List<String>处理器Id列表
	 */
	public List<String> getIgnoreProcessorIds() {
		return ignoreProcessorIds;
	}
	
	/**
	 * 设置忽略检查处理器Id列表.
	 * @param ignoreProcessorIds 忽略检查处理器Id列表
	 */
	public void setIgnoreProcessorIds(List<String> ignoreProcessorIds) {
		this.ignoreProcessorIds = ignoreProcessorIds;
	}

	/**
	 * 判断是否忽略校验.
	 * @param indata 输入数据
	 * @return true 忽略校验
	 */
	private boolean ignoreCheck(AJInData indata){
		// Target ids must match exactly; null or empty entries are skipped, and a null list
		// ignores nothing.
		if(ignoreProcessorIds!=null){
			for(int i=0;i<ignoreProcessorIds.size();i++){
				String pids = ignoreProcessorIds.get(i);
				if(pids!=null&&pids.length()>0){
					if(pids.equals(indata.getTargetProcessorId())){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 安全检查
	 * @param data
	 * @return 检查结果
	 */
	protected abstract AJData sessionCheck(AJInData data);

}
