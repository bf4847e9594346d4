/*
 * Runs processors on a schedule by calling each task's processor asynchronously from a shared
 * java.util.Timer. Tasks live in a list that lasts across stop and start. While the service is
 * running, addProcessorCallTask schedules new tasks at once; otherwise startService schedules
 * every stored task when the timer is created. Each run sends one input built from the task's
 * beans and the service-wide session data, and the task itself receives the result as callback.
 * Both the list and the timer are guarded by locking the list, so add, remove, start and stop do
 * not interleave.
 */
package com.aj.frame.service.impl;

import com.aj.frame.api.E;
import com.aj.frame.api.F;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorCallback;
import com.aj.frame.security.GlobalIdBuilder;
import com.aj.frame.security.impl.Server2ServerGlobalIdBuilder;
import com.aj.frame.service.ServiceAbstract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理器定时调用服务
 */
public class TimingProcessorCallService extends ServiceAbstract{

	/**
	 * Null while stopped; startService creates it and stopService cancels it and sets it back to
	 * null, so it doubles as the "scheduled" flag.
	 */
	private Timer timer;
	private GlobalIdBuilder server2ServerGlobalIdBuilder;
	/**
	 * One session, given a global id at construction, shared by the input data of every call from
	 * every task.
	 */
	private AJFrameSessionData sessionData;
	/**
	 * Also the monitor for all scheduling changes; tasks stay here after a stop so a later start
	 * can reschedule them.
	 */
	private List<ProcessorCallTask> processorCallTasks;

	/**
	 * 获取服务器间全局标识创建器
	 * @return 服务器间全局标识创建器
	 */
	public GlobalIdBuilder getServer2ServerGlobalIdBuilder() {
		return server2ServerGlobalIdBuilder;
	}

	/**
	 * 设置服务器间全局标识创建器
	 * @param server2ServerGlobalIdBuilder 服务器间全局标识创建器
	 */
	public void setServer2ServerGlobalIdBuilder(
		GlobalIdBuilder server2ServerGlobalIdBuilder) {
		this.server2ServerGlobalIdBuilder = server2ServerGlobalIdBuilder;
	}

	/**
	 * 获取会话数据
	 * @return 会话数据
	 */
	public AJFrameSessionData getSessionData() {
		return sessionData;
	}

	/**
	 * 设置会话数据
	 * @param sessionData 会话数据
	 */
	public void setSessionData(AJFrameSessionData sessionData) {
		this.sessionData = sessionData;
	}

	/**
	 * 获取处理器定时任务列表
	 * @return 处理器定时任务列表
	 */
	public List<ProcessorCallTask> getProcessorCallTasks() {
		// Returns a snapshot copy, so callers can iterate or pass it back to the remove and add
		// methods without holding the lock.
		List<ProcessorCallTask> tasks=new ArrayList<ProcessorCallTask>();
		synchronized (processorCallTasks) {
			tasks.addAll(processorCallTasks);
			return tasks;
		}
	}

	/**
	 * 设置处理器定时任务列表
	 * @param processorCallTasks 处理器定时任务列表
	 */
	public void setProcessorCallTasks(List<ProcessorCallTask> processorCallTasks) {
		// Every current task is removed by processor id first, so replacing the list also cancels
		// what was scheduled.
		List<ProcessorCallTask> tasks=getProcessorCallTasks();
		for (ProcessorCallTask task: tasks) {
			removeProcessorCallTask(task.getProcessorId());
		}
		for (ProcessorCallTask task: processorCallTasks) {
			// The given objects only act as templates: new tasks are built from their getters with
			// this service attached and a repeat count of zero. getPeriod yields milliseconds, so
			// the parse keeps the value unchanged.
			addProcessorCallTask(task.getName(),task.getProcessorId(),task.getBeans(),task.getStartTime(),Long.parseLong(task.getPeriod()),task.getRepeatNumber());
		}
	}

	/**
	 * 构造实例
	 */
	public TimingProcessorCallService() {
		super();
		setName("处理器定时调用服务");
		// The global id is built once here, so every call made by this service carries the same
		// session id.
		server2ServerGlobalIdBuilder=Server2ServerGlobalIdBuilder.getInstance();
		sessionData=new AJFrameSessionData();
		sessionData.setGid(getServer2ServerGlobalIdBuilder().build());
		processorCallTasks=new LinkedList<ProcessorCallTask>();
	}

	/**
	 * 添加处理器定时调用任务
	 * @param processorId 处理器标识
	 * @param period 调用间隔时长（单位：毫秒）
	 */
	public void addProcessorCallTask(String processorId,long period){
		// Unnamed, no beans, no start time and no repeat limit: the first call comes after one
		// period.
		addProcessorCallTask(null,processorId,null,null,period,-1);
	}

	/**
	 * 添加处理器定时调用任务
	 * @param name 任务名称
	 * @param processorId 处理器标识
	 * @param beans 入参列表
	 * @param startTime 开始时间
	 * @param period 调用间隔时长（单位：毫秒）
	 * @param repeatNumber 重复定时调用次数（-1：不限制，大于等于0：定时调用次数）
	 */
	public void addProcessorCallTask(String name,String processorId,List<Object> beans,
									 String startTime,long period,long repeatNumber) {
		synchronized (processorCallTasks) {
			ProcessorCallTask task=new ProcessorCallTask(name,processorId,beans,startTime,period,repeatNumber,this);
			processorCallTasks.add(task);
			if(isRunning()){
				// Null means no start time was given; a start time that fails to parse still
				// yields a far-future date instead of null.
				Date firstTime=task.buildStartTime();
				if(firstTime==null){
					// Timer.schedule rejects a period of zero or less with
					// IllegalArgumentException, so period must be positive.
					timer.schedule(task, task.period, task.period);
					F.log().i(String.format("%s的%s定时任务将在%s毫秒后开始定时调用处理器'%s'", getName(),(task.getName()==null?"":task.getName()), task.getPeriod(), task.getProcessorId()));
				}else{
					timer.schedule(task, firstTime, task.period);
					F.log().i(String.format("%s的%s定时任务将在'%s'开始定时调用处理器'%s'", getName(),(task.getName()==null?"":task.getName()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(firstTime), task.getProcessorId()));
				}
			}
		}
	}

	/**
	 * 移除处理器定时调用任务
	 * @param processorId 处理器标识
	 */
	public void removeProcessorCallTask(String processorId) {
		// Removes every task whose processor id matches, not just the first; cancel stops its
		// future runs while the shared timer keeps serving the other tasks.
		synchronized (processorCallTasks) {
			Iterator<ProcessorCallTask> it=processorCallTasks.iterator();
			ProcessorCallTask task;
			while (it.hasNext()) {
				task=it.next();
				if(task.processorId.equals(processorId)){
					task.cancel();
					it.remove();
				}
			}
		}
	}

	/**
	 * 停止服务
	 */
	protected boolean stopService() {
		synchronized (processorCallTasks) {
			if (timer != null) {
				// Timer.cancel drops all scheduled runs, but the task objects stay in the list
				// with their counts for the next start.
				timer.cancel();
				timer = null;
				F.log().i(String.format("'%s'停止", getName()));
			}
		}
		return true;
	}

	/**
	 * 启动服务
	 */
	protected boolean startService() {
		synchronized (processorCallTasks) {
			// A second start while running does nothing, so tasks are not scheduled twice.
			if (timer == null) {
				F.log().i(String.format("'%s'启动", getName()));
				timer = new Timer();
				Date firstTime;
				ListIterator<ProcessorCallTask> it=processorCallTasks.listIterator();
				ProcessorCallTask task;
				while (it.hasNext()) {
					task=it.next();
					// Tasks that used up their repeat count are dropped instead of being
					// rescheduled. The others are scheduled as new task objects with the same
					// settings and count, since a task scheduled before a stop cannot be scheduled
					// again.
					if(task.repeatNumber>=0&&task.repeatCount>task.repeatNumber){
						it.remove();
					}else{
						ProcessorCallTask copy=new ProcessorCallTask(task.name,task.processorId,task.beans,task.startTime,task.period,task.repeatNumber,this);
						copy.repeatCount=task.repeatCount;
						it.set(task=copy);
						firstTime=task.buildStartTime();
						if(firstTime==null){
							timer.schedule(task, task.period, task.period);
							F.log().i(String.format("%s的%s定时任务将在%s毫秒后开始定时调用处理器'%s'", getName(),(task.getName()==null?"":task.getName()), task.getPeriod(), task.getProcessorId()));
						}else{
							timer.schedule(task, firstTime, task.period);
							F.log().i(String.format("%s的%s定时任务将在'%s'开始定时调用处理器'%s'", getName(),(task.getName()==null?"":task.getName()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(firstTime), task.getProcessorId()));
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * 处理器定时调用任务类
	 * @see TimerTask
	 * @see ProcessorCallback
	 *
	 */
	public static class ProcessorCallTask extends TimerTask implements ProcessorCallback {

		/**
		 * Integer.MIN_VALUE marks "no result yet", which lets setData tell a first success from a
		 * recovery.
		 */
		private int lastCode=Integer.MIN_VALUE;
		private long repeatNumber;
		private String processorId;
		private long period;
		/**
		 * Counts timer runs, including the final run that cancels; startService copies it onto
		 * rescheduled tasks so limits hold across restarts.
		 */
		private long repeatCount;
		/**
		 * Null for tasks made by the public constructors; run does nothing without a service.
		 */
		private TimingProcessorCallService service;

		private String name;
		private List<Object> beans;
		private String startTime;

		/**
		 * 获取任务名称
		 * @return 任务名称
		 */
		public String getName() {
			return name;
		}

		/**
		 * 设置任务名称
		 * @param name 任务名称
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * 获取开始时间
		 * @return 开始时间
		 */
		public String getStartTime() {
			return startTime;
		}

		/**
		 * 设置开始时间
		 * @param startTime 开始时间
		 */
		public void setStartTime(String startTime) {
			this.startTime = startTime;
			// The result is discarded; the call only logs a format error or an outdated time
			// early.
			buildStartTime();
		}

		/**
		 * 获取入参列表
		 * @return 入参列表
		 */
		public List<Object> getBeans() {
			return beans;
		}

		/**
		 * 设置入参列表
		 * @param beans 入参列表
		 */
		public void setBeans(List<Object> beans) {
			this.beans = beans;
		}

		/**
		 * 获取调用间隔时长
		 * @return 调用间隔时长
		 */
		public String getPeriod() {
			// Always milliseconds as a decimal string, whatever unit setPeriod was given.
			return ""+period;
		}

		/**
		 * 设置调用间隔时长
		 * @param period 调用间隔时长
		 */
		public void setPeriod(String period) {
			// Splits at the first non-digit: "5m" gives 300000, "500ms" gives 500, "10 h" gives
			// 36000000 after trimming the unit, and a bare "30" is read as seconds, giving 30000.
			// A leading non-digit or an unknown unit leaves period unchanged, an empty string
			// throws NumberFormatException, and very large values wrap silently in the long
			// multiplication.
			String unit=null,value=null;
			int index=-1;
			for(int i=0;i<period.length();i++){
				if(period.charAt(i)<'0'||period.charAt(i)>'9'){
					index=i;
					break;
				}
			}
			if(index>0){
				unit=period.substring(index).trim().toLowerCase();
				value=period.substring(0, index);
			}else if(index<0){
				unit="s";
				value=period;
			}
			if("ms".equals(unit)||"毫秒".equals(unit)){
				this.period=Long.parseLong(value);
			}else if("s".equals(unit)||"秒".equals(unit)){
				this.period=Long.parseLong(value)*1000;
			}else if("m".equals(unit)||"分钟".equals(unit)){
				this.period=Long.parseLong(value)*1000*60;
			}else if("h".equals(unit)||"小时".equals(unit)){
				this.period=Long.parseLong(value)*1000*60*60;
			}else if("d".equals(unit)||"天".equals(unit)){
				this.period=Long.parseLong(value)*1000*60*60*24;
			}else if("w".equals(unit)||"周".equals(unit)){
				this.period=Long.parseLong(value)*1000*60*60*24*7;
			}
		}

		/**
		 * 获取重复定时调用次数
		 * @return 重复定时调用次数（-1：不限制，大于等于0：定时调用次数）
		 */
		public long getRepeatNumber() {
			return repeatNumber;
		}

		/**
		 * 设置重复定时调用次数
		 * @param repeatNumber 重复定时调用次数（-1：不限制，大于等于0：定时调用次数）
		 */
		public void setRepeatNumber(long repeatNumber) {
			this.repeatNumber = repeatNumber;
		}

		/**
		 * 获取处理器标识
		 * @return 处理器标识
		 */
		public String getProcessorId() {
			return processorId;
		}

		/**
		 * 设置处理器标识
		 * @param processorId 处理器标识
		 */
		public void setProcessorId(String processorId) {
			this.processorId = processorId;
		}

		/**
		 * 构造实例
		 */
		public ProcessorCallTask() {
			// No limit by default; the other fields stay unset until the setters run.
			repeatNumber=-1;
		}

		/**
		 * 构造实例
		 * @param processorId 处理器标识
		 * @param period 调用间隔时长（单位：毫秒）
		 */
		public ProcessorCallTask(String processorId,long period) {
			this(null,processorId,null,null,period,-1,null);
		}

		/**
		 * 构造实例
		 * @param processorId 处理器标识
		 * @param period 调用间隔时长（单位：毫秒）
		 * @param repeatNumber 重复定时调用次数（-1：不限制，大于等于0：定时调用次数）
		 */
		public ProcessorCallTask(String processorId,long period,long repeatNumber) {
			this(null,processorId,null,null,period,repeatNumber,null);
		}

		/**
		 * 构造实例
		 * @param name 任务名称
		 * @param processorId 处理器标识
		 * @param beans 入参列表
		 * @param startTime 开始时间
		 * @param period 调用间隔时长（单位：毫秒）
		 * @param repeatNumber 重复定时调用次数（-1：不限制，大于等于0：定时调用次数）
		 * @param service 定时调用服务
		 */
		private ProcessorCallTask(String name,String processorId,List<Object> beans, String startTime,long period,long repeatNumber,TimingProcessorCallService service) {
			// Only this constructor sets the service, and the service passes itself whenever it
			// creates a task.
			super();
			this.processorId=processorId;
			this.period=period;
			this.repeatNumber=repeatNumber;
			this.repeatCount=0;
			this.service=service;
			this.name=name;
			this.beans=beans;
			this.startTime=startTime;
		}

		/**
		 * 处理器定时调用任务处理
		 */
		public void run() {
			// Runs on the timer thread; the isRunning check skips runs that fire while the service
			// is stopping.
			if(service!=null&&service.isRunning()){
				repeatCount++;
				// With repeatNumber 2, runs one and two call the processor and run three cancels,
				// so the processor is called exactly repeatNumber times; 0 means no call at all.
				if(repeatNumber>=0&&repeatCount>repeatNumber){
					cancel();
				}else{
					Processor processor=F.processorFactory().createProcessor(processorId);
					String srcProcId=service.getName();
					// The source id is the service name, plus "." and the task name when that is
					// non-empty.
					if(name!=null&&name.length()>0){
						srcProcId+=""+'.'+name;
					}
					AJInData indata;
					// An empty bean list is treated like null, so the input carries no bean list.
					if(beans!=null&&beans.size()>0){
						indata=new AJInData(srcProcId,processorId,beans);
					}else{
						indata=new AJInData(srcProcId,processorId);
					}
					indata.setSessionData(service.sessionData);
					// The result comes back later through setData on this task, so run does not
					// wait for the processor.
					processor.setAsynchronousCall(true);
					processor.call(indata, this);
				}
			}
		}

		/**
		 * 构建开始时间
		 * @return 开始时间
		 */
		public Date buildStartTime(){
			// Returns null only when startTime is null or blank. Otherwise it picks a form by
			// where the first space falls: a weekday, a full date-time, a time of day or a date
			// alone. A format error gives a far-future date and logs an error, so the task is
			// scheduled but its first run lies far ahead.
			Date date=null;
			// Slashes are accepted as date separators by turning them into dashes.
			String startTimeStr=startTime==null?null:startTime.trim().replaceAll("/", "-");
			if(startTimeStr!=null&&startTimeStr.length()>0){
				int len=startTimeStr.length();
				int spi=startTimeStr.indexOf(' ');
				// A single leading digit from 0 to 6, alone or followed by a space, is a weekday form
				// such as "1 08:30:00" or "3". Other digits fail as format errors below.
				if((spi==1||len==1)&&startTimeStr.charAt(0)<'7'){
					// 以星期几（0为周日）开头的开始时间
					String weekStr=startTimeStr.substring(0,1);
					int week=Integer.parseInt(weekStr);
					Date now=new Date();
					Calendar cld=Calendar.getInstance();
					cld.setTime(now);
					// Weekdays run from 0 for Sunday to 6 for Saturday, matching
					// Calendar.DAY_OF_WEEK minus one.
					int nowWeek=cld.get(Calendar.DAY_OF_WEEK)-1;
					int days=0;

					// Counts the days forward with wraparound. With today Friday (5) and target
					// Monday (1), i goes 5, 6, 0, giving 3 days; the same weekday gives 0.
					for(int i=nowWeek;i!=week;i++){
						days++;
						if(i==6){
							i=-1;
						}
					}
					long timeMs=now.getTime();
					// Adding whole days and then subtracting the current time of day lands on
					// midnight of the target weekday.
					timeMs+=86400000*days;
					timeMs-=cld.get(Calendar.HOUR_OF_DAY)*3600000;
					timeMs-=cld.get(Calendar.MINUTE)*60000;
					timeMs-=cld.get(Calendar.SECOND)*1000;
					timeMs-=cld.get(Calendar.MILLISECOND);

					// A time part after the weekday is added to that midnight, read with
					// milliseconds when it contains a dot.
					if(len!=1){
						try {
							String timeStr=startTimeStr.substring(1).trim();
							Date time;
							if(timeStr.indexOf('.')>0){
								time=new SimpleDateFormat("HH:mm:ss.S").parse(timeStr);
							}else{
								time=new SimpleDateFormat("HH:mm:ss").parse(timeStr);
							}
							cld.setTime(time);
							timeMs+=cld.get(Calendar.HOUR_OF_DAY)*3600000;
							timeMs+=cld.get(Calendar.MINUTE)*60000;
							timeMs+=cld.get(Calendar.SECOND)*1000;
							timeMs+=cld.get(Calendar.MILLISECOND);
						} catch (Exception e) {
							try {
								timeMs =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2214-01-01 00:00:00").getTime();
							} catch (Exception e1) {
							}
							F.log().e(String.format("处理器定时调用启动失败 - %s%s定时任务的启动时间设置'%s'格式有错误",service==null?"":service.getName(),name==null?"":name, startTime));
						}
					}
					// A weekday time already passed moves a full week on. For example, "1
					// 08:30:00" on a Monday at 10:00 gives next Monday at 08:30, and "1" alone on
					// a Monday gives next Monday at midnight.
					if(timeMs<now.getTime()){
						timeMs+=86400000*7;
					}
					date=new Date(timeMs);
				}else if(spi==10||spi==9||spi==8){
					try {
						if(startTimeStr.indexOf('.')>0){
							date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").parse(startTimeStr);
						}else{
							date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTimeStr);
						}
						Date now=new Date();
						// An outdated date-time keeps only its time of day and is moved to today,
						// or to tomorrow if that time has passed, with a warning naming the new
						// start.
						if(date.getTime()<now.getTime()){
							if(startTimeStr.indexOf('.')>0){
								date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").parse(""+new SimpleDateFormat("yyyy-MM-dd ").format(now)+startTimeStr.substring(spi).trim());
							}else{
								date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(""+new SimpleDateFormat("yyyy-MM-dd ").format(now)+startTimeStr.substring(spi).trim());
							}
							if(date.getTime()<now.getTime()){
								long time=date.getTime();
								time+=86400000;
								date=new Date(time);
							}
							F.log().w(String.format("%s%s定时任务的启动时间设置'%s'已经过时，处理器定时调用任务将在'%s'启动",service==null?"":service.getName(),name==null?"":name, startTime,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(date)));
						}
					} catch (Exception e) {
						try {
							date =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2214-01-01 00:00:00");
						} catch (Exception e1) {
						}
						F.log().e(String.format("处理器定时调用启动失败 - %s%s定时任务的启动时间设置'%s'格式有错误",service==null?"":service.getName(),name==null?"":name, startTime));
					}
				}else if(startTimeStr.indexOf(':')>0){
					Date now=new Date();
					try {
						if(startTimeStr.indexOf('.')>0){
							date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").parse(""+new SimpleDateFormat("yyyy-MM-dd ").format(now)+startTimeStr);
						}else{
							date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(""+new SimpleDateFormat("yyyy-MM-dd ").format(now)+startTimeStr);
						}
						if(date.getTime()<now.getTime()){
							long time=date.getTime();
							time+=86400000;
							date=new Date(time);
						}
					} catch (Exception e) {
						try {
							date =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2214-01-01 00:00:00");
						} catch (Exception e1) {
						}
						F.log().e(String.format("处理器定时调用启动失败 - %s%s定时任务的启动时间设置'%s'格式有错误",service==null?"":service.getName(),name==null?"":name, startTime));
					}
				}else{
					// A date alone means its midnight; when that is already past, one day is
					// added, so today's date gives tomorrow's midnight.
					Date now=new Date();
					try {
						date=new SimpleDateFormat("yyyy-MM-dd").parse(startTimeStr);
						if(date.getTime()<now.getTime()){
							long time=date.getTime();
							time+=86400000;
							date=new Date(time);
						}
					} catch (Exception e) {
						try {
							date =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2214-01-01 00:00:00");
						} catch (Exception e1) {
						}
						F.log().e(String.format("处理器定时调用启动失败 - %s%s定时任务的启动时间设置'%s'格式有错误",service==null?"":service.getName(),name==null?"":name, startTime));
					}
				}
			}
			return date;
		}

		/**
		 * 设置出参数据
		 */
		public void setData(AJOutData outdata, Processor processor) {
			// Logs only when the result code changes, so a run of identical results logs once.
			// E.Ok and E.Partial count as success: the first success logs a start, and a success
			// after an error logs a recovery. Any other code logs a warning with the message and
			// code.
			if(lastCode!=outdata.getCode()){
				if(outdata.getCode()==E.Ok||outdata.getCode()==E.Partial){
					if(lastCode==Integer.MIN_VALUE){
						F.log().i(String.format("%s的%s定时任务开始定时调用处理器'%s'",service.getName(),name==null?"":name,processorId));
					}else{
						F.log().i(String.format("%s的%s定时任务恢复对处理器'%s'的定时调用",service.getName(),name==null?"":name,processorId));
					}
				}else{
					F.log().w(String.format("%s的%s定时任务对处理器'%s'的定时调用返回错误 - %s(%d)",service.getName(),name==null?"":name,processorId,outdata.getMessage(),outdata.getCode()));
				}
				lastCode=outdata.getCode();
			}
		}
	}

}
