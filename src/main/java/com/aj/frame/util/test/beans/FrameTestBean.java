/*
 * Carries the test parameters read by the framework's test processor and, when tracing is on, a
 * list of timed trace records that processing steps append through runtimeTrac. Each record
 * captures its caller's class, method, file and line from the stack, plus a creation time and an
 * application name. runtimeTracReport copies the list and hands it to reportRuntimeTrac, which
 * splits it recursively into runs per application and turns the timestamps into per-application
 * execution times and transfer times between applications. setTracRuntimeInfo(true) must be called
 * before runtimeTrac records anything, and the report is null while tracing is off.
 */
package com.aj.frame.util.test.beans;

import com.aj.frame.api.F;
import com.aj.frame.beans.AJFrameBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FrameTestBean implements AJFrameBean{
	private static final long serialVersionUID = -3010634831916564585L;

	private String info;
	
	
	private String key;						//测试键，可为不同的测试键设置不同的测试参数，不同的参数可以针对多方面测试业务进行综合测试
	private byte[] bytes;					//客户端用于传递给服务器端字节数组
	private int returnBeanNumber = 0;		//服务器端返回FrameTestBean的个数
	private int returnByteNumber = 0;		//服务器端返回的bytes的大小
	
	
	private long callTime = 0;
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	private long sleepTime = 0;				//服务器端处理所需要的时间
	public long getSleepTime() {
		return sleepTime;
	}
	public void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}
	public byte[] getBytes() {
		return bytes;
	}
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
	public int getReturnBeanNumber() {
		return returnBeanNumber;
	}
	public void setReturnBeanNumber(int returnBeanNumber) {
		this.returnBeanNumber = returnBeanNumber;
	}
	public int getReturnByteNumber() {
		return returnByteNumber;
	}
	public void setReturnByteNumber(int returnByteNumber) {
		this.returnByteNumber = returnByteNumber;
	}
	public long getCallTime() {
		return callTime;
	}
	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}
	public String getInfo() {
		return info;
	}
	
	public void setInfo(String info) {
		this.info = info;
	}
	
	/**
	 * Stamps callTime with the creation time in milliseconds; setCallTime can overwrite it.
	 */
	public FrameTestBean()
	{
		callTime = System.currentTimeMillis();
	}
	
	/**
	 * One timestamped trace record; its appName is what reportRuntimeTrac groups records by, and
	 * its time is the only value used in the timing arithmetic.
	 */
	public static class RuntimeTracInfo implements Serializable{
		private static final long serialVersionUID = -7300716679981428064L;
		private String key;
		private String processorClass;
		private String appName;
		private String processorId;
		private String message;
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getProcessorClass() {
			return processorClass;
		}
		public void setProcessorClass(String processorClass) {
			this.processorClass = processorClass;
		}
		public String getAppName() {
			return appName;
		}
		public void setAppName(String appName) {
			this.appName = appName;
		}
		public String getProcessorId() {
			return processorId;
		}
		public void setProcessorId(String processorId) {
			this.processorId = processorId;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		/**
		 * Set when the record is built, so a record made by runtimeTrac holds the moment of that
		 * call unless setTime replaces it.
		 */
		private long time = System.currentTimeMillis();
		public RuntimeTracInfo()
		{
			this.appName = F.getSettingsValue("appName");
		}
		/**
		 * appName is not a parameter: both constructors fill it the same way, so a caller cannot
		 * choose it here.
		 */
		public RuntimeTracInfo(String key, String processorClass, String declaringClass, String methodName, String fileName, int lineNumber, String processorId, String msg)
		{
			this.key = key;
			this.processorClass = processorClass;
			this.declaringClass = declaringClass;
			this.methodName = methodName;
			this.fileName = fileName;
			this.lineNumber = lineNumber;
			this.processorId = processorId;
			this.message = msg;
			this.appName = F.getSettingsValue("appName");
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		public String getDeclaringClass() {
			return declaringClass;
		}
		public void setDeclaringClass(String declaringClass) {
			this.declaringClass = declaringClass;
		}
		public String getMethodName() {
			return methodName;
		}
		public void setMethodName(String methodName) {
			this.methodName = methodName;
		}
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public int getLineNumber() {
			return lineNumber;
		}
		public void setLineNumber(int lineNumber) {
			this.lineNumber = lineNumber;
		}
		private String declaringClass;
		private String methodName;
		private String fileName;
		private int lineNumber;
	}
	
	public String getTracKey() {
		return tracKey;
	}
	/**
	 * Copied into the key of each trace record that runtimeTrac creates; null until set.
	 */
	private String tracKey;
	public void setTracKey(String tracKey) {
		this.tracKey = tracKey;
	}
	public List<RuntimeTracInfo> getRuntimeTracInfo() {
		return runtimeTracInfo;
	}
	public void setRuntimeTracInfo(List<RuntimeTracInfo> runtimeTracInfo) {
		this.runtimeTracInfo = runtimeTracInfo;
	}
	public boolean isTracRuntimeInfo() {
		return tracRuntimeInfo;
	}
	public void setTracRuntimeInfo(boolean tracRuntimeInfo) {
		this.tracRuntimeInfo = tracRuntimeInfo;
	}

	/**
	 * Created lazily by the first recorded trace, so it stays null while tracing is off or nothing
	 * has been traced yet.
	 */
	private List<RuntimeTracInfo> runtimeTracInfo;
	private boolean tracRuntimeInfo;
	
	public boolean isPartialTestMode() {
		return partialTestMode;
	}
	public void setPartialTestMode(boolean partialTestMode) {
		this.partialTestMode = partialTestMode;
	}
	private boolean partialTestMode = false;
	
	/**
	 * Appends a record only when tracRuntimeInfo is true; otherwise the call does nothing.
	 */
	public void runtimeTrac(String processorClass, String processorId, String msg)
	{
		if(isTracRuntimeInfo())
		{
			StackTraceElement[] stes = Thread.currentThread().getStackTrace();
			// Element 0 of the stack is getStackTrace and element 1 is this method, so element 2
			// is the code that called runtimeTrac, whose location is recorded.
			RuntimeTracInfo rt = new RuntimeTracInfo(tracKey, processorClass, stes[2].getClassName(),
					stes[2].getMethodName(), stes[2].getFileName(), stes[2].getLineNumber(), processorId, msg);
			if(runtimeTracInfo == null)
			{
				runtimeTracInfo = new ArrayList<RuntimeTracInfo>();
			}
			runtimeTracInfo.add(rt);
		}
	}
	@Override
	public String[] importantFieldValues() {
		// Five strings in fixed order: key, byte count ("0" when bytes is null), info (empty when
		// null), then the partial-mode and trace flags as "true" or "false".
		return new String[]{getKey(), getBytes() == null?"0":("" + getBytes().length), getInfo() == null?"":getInfo(), ""+isPartialTestMode(), ""+isTracRuntimeInfo()};
	}
	
	/**
	 * Reports on the list recursively and returns the span from its first to its last record; it
	 * removes records from rtis, so callers pass a copy. Lines for later applications are added
	 * before those of the current one because the recursive call runs first.
	 */
	private long reportRuntimeTrac(List<RuntimeTracInfo> rtis, List<String> report)
	{
		long runTime = 0;
		if(rtis != null && rtis.size() > 0)
		{
			RuntimeTracInfo firstRti = rtis.get(0);
			// A null application name counts as the empty name here and in every comparison below.
			String firstAppName = firstRti.getAppName() == null?"":firstRti.getAppName();
			
			RuntimeTracInfo lastRti = rtis.get(rtis.size() - 1);
			
			//从末尾向前查找与第一个应用同名的一段记录
			RuntimeTracInfo appFirstRti = firstRti;
			// The backward scan leaves appLastRti on the earliest record of the trailing run of
			// the first application and appFirstRti on that application's last record before the
			// gap. For apps A,A,B,B,A at times 0 to 4, index 4 becomes appLastRti, the B records
			// clear appFirstRti, and index 1 becomes appFirstRti. If every record is the first
			// application, appFirstRti stays the first record and appLastRti ends on it too.
			RuntimeTracInfo appLastRti = null;
			
			for(int index = rtis.size() - 1; index >= 0; index--)
			{
				RuntimeTracInfo thisRti = rtis.get(index);
				String thisAppName = thisRti.getAppName() == null?"":thisRti.getAppName();
				if(thisAppName.equals(firstAppName))
				{
					if(appFirstRti == null)
					{
						appFirstRti = thisRti;
						break;
					}
					appLastRti = thisRti;
				}
				else
				{
					appFirstRti = null;
					continue;
				}
			}
			// In the example runTime is 4-0=4 and runTime2 is 4-1=3, the time spent away from A;
			// when every record belongs to A, runTime2 is 0.
			runTime = lastRti.getTime() - firstRti.getTime();
			//末尾一段不属于第一个应用时，以最后一条记录为回到第一个应用的时间
			long runTime2 = (appLastRti == null ? lastRti : appLastRti).getTime() - appFirstRti.getTime();
			
			// Drops every record of the first application wherever it occurs, so the remaining
			// list starts with the next application to report.
			Iterator<RuntimeTracInfo> ite = rtis.iterator();
			while(ite.hasNext())
			{
				RuntimeTracInfo thisRti = ite.next();
				String thisAppName = thisRti.getAppName() == null?"":thisRti.getAppName();
				
				if(thisAppName.equals(firstAppName))
				{
					ite.remove();
				}
			}
			
			if(rtis.size() > 0)
			{
				firstRti = rtis.get(0);
				String nextFirstAppName = firstRti.getAppName()==null?"":firstRti.getAppName();
				// The next application's own span is subtracted from the time away to get the
				// transfer time: with B,B at 2 and 3 its span is 1, so the transfer is 3-1=2ms.
				long nextExecTime = reportRuntimeTrac(rtis, report);
				report.add(String.format("'%s'->'%s'之间传输耗时: %sms", firstAppName, nextFirstAppName, runTime2 - nextExecTime));
			}
			// Execution time is the whole span minus the time away: 4-3=1ms in the example.
			report.add(String.format("'%s'执行耗时: %sms", firstAppName, runTime - runTime2));
		}
		return runTime;
	}
	
	/**
	 * Returns null while tracing is off; otherwise the report lines with the overall duration
	 * last.
	 */
	public List<String> runtimeTracReport()
	{
		List<String> report = null;
		if(isTracRuntimeInfo())
		{
			report = new ArrayList<String>();
			// Works on a copy because reportRuntimeTrac removes records, which keeps the bean's
			// own list intact.
			List<RuntimeTracInfo> rtis = new ArrayList<FrameTestBean.RuntimeTracInfo>();
			rtis.addAll(getRuntimeTracInfo());
			long time = reportRuntimeTrac(rtis, report);
			report.add(String.format("测试过程整体耗时: %sms", time));
		}
		return report;
	}
}
