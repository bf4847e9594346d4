/*
 * Keeps named long counters updated by a background service thread. addCount and setCount only
 * queue an operation, and run applies the queued operations in arrival order to a concurrent map
 * that readers use directly. A run time item is computed on each read from a start time taken when
 * the class loads. Framework uninitialization clears the loop flag so run stops.
 */
package com.aj.frame.api.util;

import com.aj.frame.FrameBaseSupport;
import com.aj.frame.FrameUninitializationCallback;
import com.aj.frame.StatisticsTable;
import com.aj.frame.api.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 默认的统计表类<br>
 */
public class DefaultStatisticsTable implements StatisticsTable,Runnable,FrameUninitializationCallback,FrameBaseSupport {
	protected class StatisticsOperator {
		/**
		 * Operation codes matched by the switch in run.
		 */
		public static final char Add = '\0';
		public static final char Set = '\01';
		
		public String name;
		public long count;
		public char operate;
		
		public StatisticsOperator(String name,long count,char operate) {
			this.name = name;
			this.count = count;
			this.operate = operate;
		}
	}
	
	public final static String SIN_PS_Callings = "调用统计.所有执行中处理器的调用数量";		//所有执行中处理器的调用数量
	public final static String SIN_SS_Runtime = "系统统计.连续运行时长";		//从系统启动开始运行的时长，单位是毫秒
	
	private String statisticsTableName;
	protected List<StatisticsOperator> operates;
	protected Map<String,Long> items;
	protected ServiceThread thread;
	/**
	 * Loop flag for run; cleared by uninitialize.
	 */
	private boolean ruing;
	
	/**
	 * Static, so it is shared by all tables and run time counts from class loading, not from each
	 * table's creation.
	 */
	private static long startTime = System.currentTimeMillis();
	
	/**
	 * 默认构造方法<br>
	 */
	public DefaultStatisticsTable() {
		F.registUninitialization(this);
		this.operates = new LinkedList<StatisticsOperator>();
		// Read by callers while the service thread puts, so a concurrent map.
		this.items = new ConcurrentHashMap<String, Long>();
		this.thread = new ServiceThread(this);
		this.ruing = true;
		// The thread starts in the constructor, so queued updates are applied from the first call.
		this.thread.start();
	}
	
	@Override
	public long addCount(String name, long count) {
	    // Returns the value before this change and before any earlier queued change; e.g. with 5
	    // stored, addCount(name,3) returns 5, and a later read gives 8 once the thread has applied
	    // it.
	    Long val = this.items.get(name);
    	synchronized (this.operates) {
            this.operates.add(new StatisticsOperator(name, count, StatisticsOperator.Add));
        }
	    return val == null?0:val;
	}

	@Override
	public long setCount(String name, long count) {
		Long val = this.items.get(name);
    	synchronized (this.operates) {
    		this.operates.add(new StatisticsOperator(name, count, StatisticsOperator.Set));
        }
	    return val == null?0:val;
	}

	@Override
	public long getCount(String name) {
		long l = 0;
		// The run time item is never stored in items; it is computed here as milliseconds since
		// startTime.
		if(SIN_SS_Runtime.equals(name)) {
			l = System.currentTimeMillis() - startTime;
		}else {
			Long val = this.items.get(name);
			l = val == null?0:val;
		}
		
	    return l;
	}
	
	@Override
	public List<String> getNames() {
		List<String> names = new ArrayList<String>();
		names.add(SIN_SS_Runtime);
		Set<String> ks = this.items.keySet();
		Iterator<String> ki = ks.iterator();
		while(ki.hasNext()) {
			names.add(ki.next());
		}
	    return names;
	}

	@Override
    public String getStatisticsTableName() {
	    return this.statisticsTableName;
    }

	@Override
    public StatisticsTable setStatisticsTableName(String name) {
	    this.statisticsTableName = name;
	    return this;
    }

	@Override
    public void run() {
		StatisticsOperator oper;
		Long val;
		long l;
	    while(this.ruing) {
	    	// Polls rather than waits: with an empty queue it sleeps 100 ms, so an update can take
	    	// about that long to appear.
	    	if(this.operates.size() > 0) {
	    		synchronized (this.operates) {
                    oper = this.operates.remove(0);
                }
	    		val = this.items.get(oper.name);
	    		// A missing name starts from 0, so both Add and Set create it.
	    		l = val == null?0:val;
	    		switch(oper.operate) {
	    		case StatisticsOperator.Add:
	    			l += oper.count;
	    			break;
	    		case StatisticsOperator.Set:
	    			l = oper.count;
	    			break;
	    		}
	    		
	    		this.items.put(oper.name, new Long(l));
	    	}else {
	    		try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
	    	}
	    }
    }

	@Override
    public void uninitialize() {
		this.ruing = false;
    }
	
	@Override
    public String toString() {
		long val;
		StringBuilder sb = new StringBuilder();
		
		sb.append(SIN_SS_Runtime);
		sb.append(":");
		sb.append(System.currentTimeMillis() - DefaultStatisticsTable.startTime);
		sb.append("\r\n");
		
		Set<Map.Entry<String, Long>> esv = items.entrySet();
		Iterator<Map.Entry<String, Long>> ei = esv.iterator();
		Map.Entry<String, Long> e;
		while(ei.hasNext()) {
			e = ei.next();
			sb.append(e.getKey());
			sb.append(":");
			val = e.getValue();
			sb.append(val);
			sb.append("\r\n");
		}
		
	    return sb.toString();
    }

	@Override
    public Map<String,Long> getItems() {
		// Builds a fresh map with the run time added, so callers can change it without touching
		// the table.
		Map<String,Long> items = new HashMap<String,Long>();
		items.put(SIN_SS_Runtime, System.currentTimeMillis() - DefaultStatisticsTable.startTime);
		items.putAll(this.items);
	    return items;
    }
}
