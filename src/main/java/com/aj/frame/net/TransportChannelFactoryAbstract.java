/*
 * Picks a target for a processor id from a lazily built target list, creates that target's
 * channel, connects through the target's connector and binds the connection. When no target
 * accepts the id, the next factory in the chain is asked instead. createTransportTargets runs on
 * the first createChannel call, guarded by this instance's lock.
 */
package com.aj.frame.net;

import com.aj.frame.beans.ProcessorId;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *  传输通道工厂抽取骨架。
 *   用于启动创建器链。<br/> 
 *      按工厂组顺序动态分配，直到某个工厂实例选择了一个能使用的传输通道。<br/>
 *      
 *  <pre>
 * <b>使用要点：</b>
 *   1. 继承，根据需要覆盖抽象方法createTransportTargets。
 *   2. createTransportTargets 中创建可用的传输通道。一般供连接目标，及专用的通道实现。
 * </pre>  
 */
public abstract class TransportChannelFactoryAbstract implements
		TransportChannelFactory {

	private TransportChannelFactory nextFactory;
	protected List<TransportTarget> transportTargets;

    @Override
	public TransportChannel createChannel(String prcId) throws
			TransportChannelOpenException, TransportChannelIoException,
			TransportChannelTimeoutException {

		synchronized (this) {
			if (transportTargets == null) {
				transportTargets = createTransportTargets();
			}//..
		}//sy

        TransportChannel channel = null;
		TransportTarget target;
		RawConnection connection;
		RawConnector connector = null;
		ProcessorId procId = 
		        new ProcessorId(prcId);

		int sup;
		// An explicit match (1) ends the search; targets with no ids (0) are candidates, and a
		// later one replaces an earlier one. With targets A (no ids), B ({"x"}) and C (no ids), id
		// "x" selects B and id "y" selects C.
		for (int i = 0; i < transportTargets.size(); i++) {
			target = transportTargets.get(i);
			sup = target.processorIsSupported(procId.getProcessorId());
			if( sup >= 0 ){
			    channel = target.createChannel();//只是创建了空对象
			    connector = target.getConnector();
				//明确支持该处理器则直接选择，且终止选择..
			    if( sup > 0 ){ break;}
			}//..if
		}//..for

		if(connector != null){
		    // A non-empty server address from the ProcessorId is connected to directly; otherwise
		    // the connector chooses its own address. Connect failures propagate without trying
		    // other targets or the next factory.
		    String addr = procId.getServerAddress();
			if( addr != null && addr.length() > 0 ){
			    connection = connector.connect(addr);
			}else{
			    connection = connector.connect();				
			}//...if
			channel.connectionBind(connection);//绑定可用连接信息。
		}//..if
		
		// The next factory is asked only when no target produced a channel, so a channel from this
		// factory is never replaced.
		if (channel == null && nextFactory != null) {
			channel = nextFactory.createChannel(prcId);
		}// .if

		return channel;
	}

	public TransportChannelFactory getNext() {
		return nextFactory;
	}

	public TransportChannelFactory setNext(TransportChannelFactory nextFactory) {
		this.nextFactory = nextFactory;
		return this;
	}
	
	/** 创建传输目标列表。首次创建通道时调用一次。
	 * @return
	 */
	protected abstract List<TransportTarget> createTransportTargets();


	/**
	 *       传输通道+连接。<br/> 
     *         其实际为快速创建工厂，减轻开发者的实现难度。
     */
	abstract public class TransportTarget {

		private Set<String> supportProcessorIds = new HashSet<String>();// 可选

		public TransportTarget() {
		}

		public TransportTarget(String[] supportPrcIds) {
			if (supportPrcIds != null) {
				for (int i = 0; i < supportPrcIds.length; i++) {
					this.addProcessor(supportPrcIds[i]);
				}// ..for
			}// ..if
		}

		public TransportTarget addProcessor(String supportPrcId) {
			if (supportPrcId != null && supportPrcId.length() > 0) {
				if (this.supportProcessorIds == null) {
					supportProcessorIds = new HashSet<String>();
				}// ..if
				supportProcessorIds.add(supportPrcId);
			}// ..if
			return this;
		}

		/**
		 * @param prcId
		 *            处理器标识
		 * @return 1-明确支持该处理器，直接选择；0-未限定处理器，作为候选，仍将继续寻找；
		 *         -1-不支持。
		 */
		public int processorIsSupported(String prcId) {
			// An empty id set means the target serves any processor, but only as a fallback
			// candidate.
			if (this.supportProcessorIds.size() < 1) {
				return 0;
			}// ..if
			for (String pid : this.supportProcessorIds) {
				if (pid.equals(prcId)) {
					return 1;
				}// ..if
			}// ..for
			return -1;
		}

		protected abstract TransportChannel createChannel();
		protected abstract RawConnector getConnector();
		
	}

}
