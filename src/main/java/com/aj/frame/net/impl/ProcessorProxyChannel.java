/*
 * Runs a request through a local processor in place of a network peer: write decodes the text into
 * an AJInData, picks a processor by target id, and starts it with this channel as callback, while
 * read returns the processor's encoded replies. Replies arrive through onData and
 * onProgressChanged, which queue them in CallInfo, and read blocks on that queue until a deadline
 * that each accepted reply pushes forward. A Timer shared by all instances checks that deadline
 * and raises a can-read event once it passes, so the reader gets a timeout reply. open must run
 * first, since the channel counts as closed while it holds no processor factory, and close wakes
 * any waiting reader and withdraws this channel's running calls from the statistics table.
 */
package com.aj.frame.net.impl;

import com.aj.frame.FrameUninitializationCallback;
import com.aj.frame.api.E;
import com.aj.frame.api.F;
import com.aj.frame.api.util.ServiceThread;
import com.aj.frame.beans.AJData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.beans.RawData;
import com.aj.frame.net.TransportChannel;
import com.aj.frame.net.TransportChannelAbstract;
import com.aj.frame.net.TransportChannelInfo;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.net.TransportChannelOpenException;
import com.aj.frame.net.TransportChannelTimeoutException;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorCallFuture;
import com.aj.frame.processor.ProcessorCallbackEx;
import com.aj.frame.processor.ProcessorFactory;
import com.aj.frame.processor.impl.DefaultErrorProcessor;
import com.aj.frame.util.test.beans.FrameTestBean;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProcessorProxyChannel extends TransportChannelAbstract implements ProcessorCallbackEx {
    
    /**
     * 调用统计变量,远程处理器执行中调用数量
     */
    public final static String SIN_PS_Callings = "调用统计.远程处理器执行中调用数量";
    
    /**
     * 调用统计变量，远程处理器累计调用次数
     */
    public final static String SIN_PS_Calls = "调用统计.远程处理器累计调用次数";
    
    /**
     * Holds the one request in flight, its future and the queue of replies not yet read; the
     * outdatas list is also the monitor that read, close and onProcessorCallFutureCreate lock on.
     */
    private class CallInfo {
        public AJInData indata;
        private List<AJOutData> outdatas = new LinkedList<AJOutData>();
        public ProcessorCallFuture future;
        public CallInfo() {
            clear();
        }
        /**
         * Resets for a new request; a future still Executing is cancelled before it is dropped,
         * and queued replies are discarded.
         */
        public void clear() {
            synchronized (outdatas) {
                indata  = null;
                if(future == null || future.getState() != ProcessorCallFuture.ProcessorCallFutureState.Executing) {
                    future = null;
                } else {
                    future.cancel();
                    future = null;
                }
                outdatas.clear();
            }
        }
        
        /**
         * Accepts a reply only once a request is recorded and indata.isThisReturn matches it, then
         * wakes a waiting reader; returns false otherwise, so stray replies are dropped.
         */
        public boolean pushOutdata(AJOutData outdata) {
            synchronized (outdatas) {
                boolean r = false;
                if(indata != null) {
                    if(indata.isThisReturn(outdata)) {
                        outdatas.add(outdata);
                        outdatas.notifyAll();
                        r = true;
                    }
                }
                return r;
            }
        }
        
        /**
         * Takes the oldest reply, or waits once for one; a timeout below 1 waits with no limit.
         * Returns null when the wait ends empty, such as on timeout, an interrupt (which is
         * swallowed) or the notifyAll from close.
         */
        public AJOutData waitOutdata(long timeout) {
            synchronized (outdatas) {
                AJOutData r = null;
                if(outdatas.size() > 0) {
                    r = outdatas.remove(0);
                } else {
                    try {
                        if(timeout < 1) outdatas.wait();
                        else outdatas.wait(timeout);
                    } catch (InterruptedException e) {
                    }
                    if(outdatas.size() > 0) r = outdatas.remove(0);
                }
                return r;
            }
        }
        
    }
    
    private CallInfo callInfo = new CallInfo();
    
    /**
     * Calls started by this channel whose final reply has not come; close subtracts whatever
     * remains from the statistics counter.
     */
    private long callings = 0;
    
    /**
     * 毫秒数，30000 = 30秒
     */
    private long readTimeout = 30000;
    
    /**
     * 这个是个时间戳，最大读等待时间截止点
     */
    private long timeoutTime = 0;
    
    /**
     * 远程处理器ID，数据为RawData或处理器ID未通过黑白名单检查时使用此处理器
     */
    private String remoteProcessorId = "FPID_远程处理器";
    
    /**
     * 为true时用本通道信息替换会话数据ci链中的最后一项
     */
    private boolean fixChannelInfo = false;
    
    /**
     * One Timer for every instance, created by the first constructor and cancelled and nulled by
     * the framework uninitialization callback; its monitor also guards timeoutTime and timerTask.
     */
    private static Timer readTimeoutCheckTimer = null;
    /**
     * The deadline check for this channel's current call; write replaces it, so at most one is
     * scheduled per channel.
     */
    private TimerTask timerTask;
    private static FrameUninitializationCallback uninitCallback = null;
    
    private List<String> whiteProcessorIds;
    private List<String> blackProcessorIds;
    
    private ProcessorFactory processorFactory;
    
    /**
     * Creates the shared timer and registers its uninitialization callback under the class lock,
     * so concurrent constructors set each of them up once.
     */
    public ProcessorProxyChannel() {
        super();
        synchronized (ProcessorProxyChannel.class) {
            if(readTimeoutCheckTimer == null) {
                readTimeoutCheckTimer = new Timer();
            }
            if(uninitCallback == null) {
                uninitCallback = new FrameUninitializationCallback() {
                    @Override
                    public void uninitialize() {
                        synchronized (ProcessorProxyChannel.class) {
                            if(readTimeoutCheckTimer != null) readTimeoutCheckTimer.cancel();
                            readTimeoutCheckTimer = null;
                        }
                    }
                };
                F.registUninitialization(uninitCallback);
            }
        }
    }

    /**
     * 毫秒数，30000 = 30秒
     * @return
     */
    public long getReadTimeout() {
        return readTimeout;
    }

    /**
     * 毫秒数，30000 = 30秒
     * @param timeout
     */
    public void setReadTimeout(long timeout) {
        this.readTimeout = timeout;
    }

    /**
     * 远程处理器ID，数据为RawData或处理器ID未通过黑白名单检查时使用此处理器
     * @return
     */
    public String getRemoteProcessorId() {
        return remoteProcessorId;
    }

    /**
     * 远程处理器ID，数据为RawData或处理器ID未通过黑白名单检查时使用此处理器
     * @param remoteProcessorId
     */
    public void setRemoteProcessorId(String remoteProcessorId) {
        this.remoteProcessorId = remoteProcessorId;
    }

    /**
     * 远程处理器白名单<br>
     * 当白名单列表中存在元素，则必须和白名单列表中元素相等才能执行否则执行远程处理器
     * @return
     */
    public List<String> getWhiteProcessorIds() {
        return whiteProcessorIds;
    }

    /**
     * 远程处理器白名单<br>
     * 当白名单列表中存在元素，则必须和白名单列表中元素相等才能执行否则执行远程处理器
     * @param whiteProcessorIds
     */
    public void setWhiteProcessorIds(List<String> whiteProcessorIds) {
        this.whiteProcessorIds = whiteProcessorIds;
    }

    /**
     * 远程处理器黑名单<br>
     * 当黑名单列表中存在元素，则必须和黑名单列表中元素不相等才能执行否则跳过处理器执行远程处理器
     * @return
     */
    public List<String> getBlackProcessorIds() {
        return blackProcessorIds;
    }

    /**
     * 远程处理器黑名单<br>
     * 当黑名单列表中存在元素，则必须和黑名单列表中元素不相等才能执行否则跳过处理器执行远程处理器
     * @param blackProcessorIds
     */
    public void setBlackProcessorIds(List<String> blackProcessorIds) {
        this.blackProcessorIds = blackProcessorIds;
    }

    /**
     * 为true时用本通道信息替换会话数据ci链中的最后一项
     * @return
     */
    public boolean isFixChannelInfo() {
        return fixChannelInfo;
    }

    /**
     * 为true时用本通道信息替换会话数据ci链中的最后一项
     * @param needFixChannelInfo
     */
    public void setFixChannelInfo(boolean needFixChannelInfo) {
        this.fixChannelInfo = needFixChannelInfo;
    }

    @Override
    public TransportChannel write(String data) throws TransportChannelOpenException,
            TransportChannelTimeoutException, TransportChannelIoException {
        // Drops any earlier request and cancels its future if still running, so replies from it no
        // longer match.
        callInfo.clear();
        if(this.isClosed()) throw new TransportChannelIoException("传输通道尚未打开.");
        boolean willException = false;
        AJData ajdata = null;
        try {
            ajdata = F.encoder().decode(data);
            // Walks the ci chain to its last node and replaces that node with this channel's info,
            // e.g. A→B→C: parent ends on B and B's next becomes this channel, giving A→B→this; a
            // one-node chain is replaced outright.
            if(fixChannelInfo) {
                TransportChannelInfo head = new TransportChannelInfo(ajdata.getSessionData().getCi());
                TransportChannelInfo node = head;
                TransportChannelInfo parent = head;
                
                while(true) {
                    if(node.getNextClientHostInfo() == null) {
                        if(node == head) {
                            head = new TransportChannelInfo(this.info());
                        } else {
                            parent.setNextClientHostInfo(new TransportChannelInfo(this.info()));
                        }
                        ajdata.getSessionData().setCi(head.toString());
                        break;
                    }
                    parent = node;
                    node = node.getNextClientHostInfo();
                }
            }
            FrameTestBean ftb = ajdata.getData(FrameTestBean.class);
            if(ftb != null) ftb.runtimeTrac(getClass().getName(), "处理器代理通道", "AJData解码成功");
            if(ajdata == null) {
                willException = true;
            }
        } catch (Exception e) {
            // A decode failure leaves ajdata null and becomes an IoException; a failure after
            // decoding, such as in the ci rewrite, is only logged and the request proceeds.
            String message = String.format("解析传输数据时出现%s异常 - %s"
                    ,e.getClass().getSimpleName()
                    ,e.getMessage()
                    );
            if(ajdata == null) {
                throw new TransportChannelIoException(message);
            } else F.log().w(message, e);
        } finally {
            if(ajdata == null) {
                willException = true;
            }
        }
        
        // Anything that is not a request, including a null decode result, is rejected.
        if(!(ajdata instanceof AJInData)) {
            String message = "收到非法AJData数据: " + data;
            throw new TransportChannelIoException(message);
        }
        Processor processor = null;
        AJInData aj = (AJInData)ajdata;
        String processorId = aj.getTargetProcessorId();
        RawData rawdata = ajdata.getData(RawData.class);
        if(willException == true) {
            processor = new DefaultErrorProcessor(E.Net.IoException, "网络传输过程中数据出现错误");
        } else if(rawdata != null) {
            processorId = getRemoteProcessorId();
        }
        
        // Ids refused by the black or white list also fall back to the remote processor id.
        if(!checkProcessorId(processorId)) {
            processorId = getRemoteProcessorId();
        }
        
        // When the factory has no processor for the id, an error processor replies instead:
        // NotImplemented, or ClassNotFoundInServer naming the raw data's class.
        if(processor == null && (processor = processorFactory.createProcessor(processorId)) == null) {
            if(rawdata == null) {
                processor = new DefaultErrorProcessor(E.Proc.NotImplemented);
            } else {
                processor = new DefaultErrorProcessor(E.Sys.ClassNotFoundInServer, E.getMessage(E.Sys.ClassNotFoundInServer) + " - " + rawdata.getClassName());
            }
        }
        
        //停止空闲状态
        if(processor != null) {
            // Marks the channel busy so read will wait for replies, and counts the call both in
            // total and as running.
            idled = false;
            F.runtimeStatisticsTable().addCount(SIN_PS_Calls, 1);
            callings++;
            F.runtimeStatisticsTable().addCount(SIN_PS_Callings, 1);
            // The deadline is now plus readTimeout, e.g. 30000 ms; the task first runs at 30001 ms
            // and then every 1000 ms, and fires once the time is past timeoutTime, which onData
            // moves forward on each reply.
            if(readTimeout >= 0) {
                synchronized (readTimeoutCheckTimer) {
                    long nowtime = System.currentTimeMillis();
                    timeoutTime = (readTimeout < 0 ? Long.MAX_VALUE : readTimeout) + nowtime;
                    // Cancels and purges the previous call's check so it cannot fire against this
                    // new deadline.
                    if(timerTask != null) {
                        timerTask.cancel();
                        readTimeoutCheckTimer.purge();
                    }
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // A task whose channel has gone idle removes itself, since its call is
                            // finished.
                            if (idled == false) {
                                synchronized (readTimeoutCheckTimer) {
                                    if(timerTask != null) {
                                        if (System.currentTimeMillis() > timeoutTime) {
                                            // The listeners run on a new thread so the shared
                                            // timer thread, which serves every channel, is not
                                            // held up; read then finds the deadline passed and
                                            // returns a Timeout reply.
                                            new ServiceThread() {
                                                @Override
                                                public void run() {
                                                    eventCanRead();
                                                }
                                            }.start();
                                            timerTask.cancel();
                                            readTimeoutCheckTimer.purge();
                                        }
                                    }
                                }
                            } else {
                                cancel();
                                readTimeoutCheckTimer.purge();
                            }
                        }
                    };
                    readTimeoutCheckTimer.schedule(timerTask, readTimeout+1, 1000);
                }
                
            }
            // The processor replies later through onData, possibly on another thread.
            processor.call(aj, this);
        }
        return this;
    }

    /**
     * The black list wins: an id in it is refused even if whitelisted. A non-empty white list
     * admits only its ids, e.g. white [x] refuses y; null or empty lists admit everything.
     */
    private boolean checkProcessorId(String processorId) {
        if( blackProcessorIds != null && blackProcessorIds.size() > 0) {
            for(String pid:blackProcessorIds) {
                if(pid.equals(processorId)) {
                    return false;
                }
            }
        }
        if( whiteProcessorIds != null && whiteProcessorIds.size() > 0) {
            for(String pid:whiteProcessorIds) {
                if(pid.equals(processorId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public String read() throws TransportChannelOpenException,
            TransportChannelTimeoutException, TransportChannelIoException {
        AJOutData aj = null;
        AJInData indata = null;
        synchronized (callInfo.outdatas) {
            // Returns null while no request is recorded or the last reply was final, so a caller
            // polling read does not block.
            if(callInfo.indata == null || idled) {
                idled = true;
                return null;
            }
            if(this.isClosed()) {
                idled = true;
                // Clears again so a future still running is cancelled.
                callInfo.clear();//close的时候已经clear过一次，但是这里再也clear一次
                throw new TransportChannelIoException("传输通道尚未打开.");
            }
            indata = callInfo.indata;
        }
        
        if(readTimeout < 0) {
            //do nothing
        }
        
        if(aj == null) {
            // Waits until the deadline, but for at least 1 ms, because a timeout below 1 would
            // make waitOutdata wait without limit. A negative readTimeout sets no deadline and
            // waits without limit.
            long to = timeoutTime - System.currentTimeMillis();
            if(to < 1) to = 1;
            aj = callInfo.waitOutdata(readTimeout < 0 ? 0 : to);
        }
        
        String retu = null;
        if(aj != null) {
            FrameTestBean ftb = aj.getData(FrameTestBean.class);
            if(ftb != null) ftb.runtimeTrac(getClass().getName(), "处理器代理通道", "对AJOutData对象进行编码");
            retu = F.encoder().encode(aj);
            // Partial and UpdateProgress replies keep the channel busy so the next read waits for
            // more; any other code ends the call.
            if(aj.getCode() == E.Partial || aj.getCode() == E.UpdateProgress) {
                idled = false;
            } else {
                idled = true;
            }
        } else {
            // Reached when the wait ended with no reply; on a closed channel with a recorded
            // request this is an interrupted transfer, otherwise a timeout.
            idled = true;
            if(this.isClosed()) {
                if(callInfo.indata != null) {
                    throw new TransportChannelIoException("传输通道在数据传输过程中被关闭.");
                }
            } else {
                // Builds the Timeout reply from the request when one is known, so it can be
                // matched to it.
                if(indata != null) {
                    retu = F.encoder().encode(indata.createAJOutData(E.Proc.Timeout));
                } else {
                    retu = F.encoder().encode(new AJOutData(E.Proc.Timeout));
                }
            }
        }
        
        return retu;
    }

    @Override
    public TransportChannel open() throws TransportChannelOpenException,
            TransportChannelTimeoutException {
        // The factory doubles as the open flag read by isClosed, so it must be set before
        // super.open.
        processorFactory = F.processorFactory();
        if(processorFactory == null) throw new TransportChannelOpenException("传输通道无法打开,未能获取有效的处理器工厂.");
        return super.open();
    }

    @Override
    public TransportChannel close() {
        
        super.close();
        // Under the reply lock: nulling the factory closes the channel, clear cancels a running
        // future, and notifyAll wakes a reader blocked in waitOutdata so it returns null.
        synchronized(callInfo.outdatas) {
            processorFactory = null;
            callInfo.clear();
            callInfo.outdatas.notifyAll();
            long tmpCallings = callings;
            callings = 0;
            if(tmpCallings > 0) {
                F.runtimeStatisticsTable().addCount(SIN_PS_Callings, -1*tmpCallings);
            }
            
        }
        // After the framework uninitializes the timer is null; cancelling it dropped every task.
        Timer timer = readTimeoutCheckTimer;
        if(timer != null) synchronized (timer) {
            if(timerTask != null) {
                timerTask.cancel();
                timer.purge();
                timerTask = null;
            }
        }
        return this;
    }

    @Override
    public boolean isClosed() {
        return processorFactory == null;
    }
    
    ////////////////////////////////////ProcessorCallbackEx//////////////////////////////////////

    @Override
    public void setData(AJOutData outdata, Processor processor) {
        // Only logs; replies must arrive through onData, so data given here is lost.
        F.log().w("ProcessorProxyChannel类实现了ProcessorCallbackEx接口，但是ProcessorCallback接口的setData方法仍然被调用，导致AJOutData对象丢失。");
    }

    @Override
    public void onData(AJInData indata, AJOutData outdata, Processor processor, ProcessorCallFuture future) {
        
        boolean canread = false;
        if(this.isClosed() == false) {
            // A closed channel queues nothing and raises no read event.
            canread = callInfo.pushOutdata(outdata);
        }
        FrameTestBean ftb = outdata.getData(FrameTestBean.class);
        if(ftb != null) ftb.runtimeTrac(getClass().getName(), "处理器代理通道", "通过回调收到AJOutData，通道可读状态="+canread);
        if(canread) {
            //重新设置读超时截止点
            synchronized (readTimeoutCheckTimer) {
                // Each accepted reply restarts the read deadline, so a long run that keeps
                // replying does not time out.
                long nowtime = System.currentTimeMillis();
                timeoutTime = (readTimeout < 0 ? Long.MAX_VALUE : readTimeout) + nowtime;
            }
            super.eventCanRead();
        }
        // Only a final reply ends a call; if close has already reset callings to 0, the count goes
        // negative and the statistic, already withdrawn by close, is left unchanged.
        if(outdata.getCode() != E.Partial && outdata.getCode() != E.UpdateProgress) {
            callings--;
            if(callings >= 0) {
                F.runtimeStatisticsTable().addCount(SIN_PS_Callings, -1);
            }
        }
    }

    @Override
    public void onProcessorCallFutureCreate(AJInData indata, ProcessorCallFuture future) {
        // Recording the request makes pushOutdata accept its replies and lets read stop returning
        // null.
        synchronized (callInfo.outdatas) {
            callInfo.indata = indata;
            callInfo.future = future;
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // Progress is in hundredths, e.g. 2550 gives the text 25.50; it is sent through onData as
        // an UpdateProgress reply, so it also restarts the deadline without ending the call.
        AJInData inaj = callInfo.indata;
        if(inaj != null) {
            AJOutData outaj = inaj.createAJOutData(E.UpdateProgress
                    , String.format("进度：%d.%d",(progress/100),(progress%100))
                    );
            outaj.putData(new Integer(progress));
            onData(inaj, outaj, null, callInfo.future);
        }
    }

}
