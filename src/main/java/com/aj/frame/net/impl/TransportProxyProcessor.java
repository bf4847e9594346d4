/*
 * Forwards a processor call to a remote processor over a transport channel. For each call, the
 * future has the factory create a channel for the target id, opens it, and records the channel's
 * info in the session's ci. It then encodes the input, writes it, and reads encoded replies until
 * it gets one that ends the call. Progress and partial replies go to the base future, and reading
 * continues. Failures become network or unknown error codes, and in `finally` the channel is
 * closed if one was created and the caller's original target id is put back.
 */
package com.aj.frame.net.impl;

import com.aj.frame.api.E;
import com.aj.frame.api.F;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.beans.ProcessorId;
import com.aj.frame.beans.RawData;
import com.aj.frame.beans.SessionDataBase;
import com.aj.frame.net.TransportChannel;
import com.aj.frame.net.TransportChannelAbstract;
import com.aj.frame.net.TransportChannelFactory;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.net.TransportChannelOpenException;
import com.aj.frame.net.TransportChannelTimeoutException;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorAbstract;
import com.aj.frame.processor.ProcessorCallback;
import com.aj.frame.processor.ProcessorCallbackDetail;

import java.util.List;

public class TransportProxyProcessor extends ProcessorAbstract {
    private TransportChannelFactory transportChannelFactory;
    /**
     * Chooses how fillCi treats the session ci. 2 (the default) overwrites it with the channel
     * info, 1 fills it only when empty, 3 appends new info after a "|", and any other value leaves
     * it unchanged.
     */
    private int ciFillMode = 2;

    public TransportProxyProcessor(boolean async) {
        super(async);
    }

    public TransportProxyProcessor() {
        super();
    }

    public int getCiFillMode() {
        return ciFillMode;
    }

    public TransportProxyProcessor setCiFillMode(int ciFillMode) {
        this.ciFillMode = ciFillMode;

        return this;
    }

    public TransportChannelFactory getTransportChannelFactory() {
        return transportChannelFactory;
    }

    public TransportProxyProcessor setTransportChannelFactory(TransportChannelFactory transportChannelFactory) {
        this.transportChannelFactory = transportChannelFactory;

        return this;
    }

    @Override
    public String[] supportClasses() {
        return anyClesses;
    }

    @Override
    public String[] returnClasses() {
        return anyClesses;
    }

    @Override
    protected ProcessorCallFutureAbstract createProcessorCallFuture(AJInData indata, ProcessorCallback callback) {
        // Each call gets its own future, which holds its own channel, so cancelling closes only
        // that call's channel.
        return new TransportProxyProcessorCallFuture(indata, callback);
    }

    @Override
    public String explain() {
        return "传输代理处理器\r\n"
                + "用于通过网络数据通讯调用远程业务处理器。";
    }

    public class TransportProxyProcessorCallFuture extends ProcessorCallFutureAbstract {
        private TransportChannel transportChannel;
        /**
         * Set by executeCancel so that the IO exception caused by closing the channel under a
         * pending read is not logged.
         */
        private boolean canceling;

        public TransportProxyProcessorCallFuture() {
            super();
        }

        public TransportProxyProcessorCallFuture(AJInData indata, ProcessorCallback callback) {
            super(indata, callback);
        }

        @Override
        protected void executeCancel() {
            // The flag is set before closing so the read that fails afterwards already sees it;
            // the field is read once into a local so the null check and close act on the same
            // channel.
            this.canceling = true;
            TransportChannel ch = this.transportChannel;
            if (ch != null) {
                ch.close();
            }
        }

        @Override
        protected AJOutData executeCall(AJInData inData, List<Processor> nexts) {
            // Start time for the call-time statistic recorded in `finally`.
            long t = System.currentTimeMillis();
            AJOutData outdata;
            String proid = null;
            // Stays 0 unless a catch sets it. If the reply stream ends after only progress or
            // partial replies, the result is built with code 0.
            int code = 0;
            try {
                // The channel is chosen by the full target id, before it is cut down below.
                this.transportChannel = transportChannelFactory.createChannel(inData.getTargetProcessorId());
                if (this.transportChannel == null) {
                    // A null channel is treated like an open failure, so the call ends with
                    // E.Net.Connect.
                    throw new TransportChannelOpenException();
                }
                transportChannel.open();
                // 回调
                if (this.callback != null && (this.callback instanceof ProcessorCallbackDetail)) {
                    ((ProcessorCallbackDetail) this.callback).onTransportChannelOpened(transportChannel, inData);
                }
                // 填充 ci
                fillCi(inData.getSessionData());
                // The full id is kept in proid, and only the processor part parsed by ProcessorId
                // is sent. `finally` restores the full id so the caller's inData is unchanged.
                proid = inData.getTargetProcessorId();
                ProcessorId pi = new ProcessorId(proid);
                inData.setTargetProcessorId(pi.getProcessorId());
                // Encoding comes after the ci is filled and the id is rewritten, so both are in
                // the payload.
                String indatastr = F.encoder().encode(inData);

                // 回调
                if (this.callback != null && (this.callback instanceof ProcessorCallbackDetail)) {
                    ((ProcessorCallbackDetail) this.callback).onTransportChannelWrite(transportChannel, inData);
                }

                transportChannel.write(indatastr);
                // 回调
                if (this.callback != null && (this.callback instanceof ProcessorCallbackDetail)) {
                    ((ProcessorCallbackDetail) this.callback).onTransportChannelWritten(transportChannel, inData);
                }


                // Each line decodes to one AJOutData. A null line means no more replies, which
                // drops out of the loop to the code-0 result.
                while (true) {// 持续读取内容
                    String line = transportChannel.read();
                    if (line == null) {// 结束读取
                        break;
                    }
                    // 回调
                    if (this.callback != null && (this.callback instanceof ProcessorCallbackDetail)) {
                        ((ProcessorCallbackDetail) this.callback).onTransportChannelReaded(transportChannel, inData);
                    }
                    outdata = (AJOutData) F.encoder().decode(line);
                    // For AJFrameSessionData sessions, the gid from each reply is copied back into
                    // the caller's session.
                    if (inData.getSessionData() instanceof AJFrameSessionData) {
                        inData.getSessionData().setGid(outdata.getSessionData().getGid());
                    }
                    // Any code other than progress or partial, error codes included, is the final
                    // reply and is returned as is.
                    switch (outdata.getCode()) {
                        default:
                            RawData rawdata = outdata.getData(RawData.class);
                            // Data that came back as RawData turns the reply into
                            // ClassNotFoundInClient, with the raw class name added to the message.
                            if (rawdata != null) {// 返回的原生数据
                                outdata.setCode(E.Sys.ClassNotFoundInClient);
                                outdata.setMessage(E.getMessage(E.Sys.ClassNotFoundInClient) + " - " + rawdata.getClassName());
                            }
                            return outdata;
                        case E.UpdateProgress:
                            // 多次回复
                            super.updateProgress((Integer) outdata.getFirstData());
                            break;
                        case E.Partial:
                            // 多次回复
                            super.returnPartial(outdata);
                            break;
                    }

                }

            } catch (TransportChannelOpenException e) {
                code = E.Net.Connect;

                F.log().d(E.getMessage(code), e);
            } catch (TransportChannelTimeoutException e) {
                code = E.Net.Timeout;

                F.log().d(E.getMessage(code), e);
            } catch (TransportChannelIoException e) {
                code = E.Net.IoException;
                // A channel closed by executeCancel makes the pending read fail, so this expected
                // error is not logged while cancelling.
                if (!this.canceling) {
                    F.log().d(E.getMessage(code), e);
                }
            } catch (Exception e) {
                code = E.Sys.Unknown;
                F.log().d(E.getMessage(code), e);
            } finally {
                // Elapsed time is counted on every path, including the early return of a final
                // reply.
                F.runtimeStatisticsTable().addCount(TransportChannelAbstract.SIN_TS_CallTime, System.currentTimeMillis() - t);

                if (this.transportChannel != null) {
                    this.transportChannel.close();
                }

                if (proid != null) {
                    inData.setTargetProcessorId(proid);
                }

            }
            // Reached only after a catch or an ended reply stream; the error code is wrapped into
            // a new output.
            outdata = inData.createAJOutData(code);
            return outdata;
        }

        /**
         * Example for mode 3: ci "a" and info "b" give "a|b", and a second call with the same info
         * leaves "a|b" unchanged.
         */
        private void fillCi(SessionDataBase sessionData) {
            String ci = sessionData.getCi();
            switch (getCiFillMode()) {
                case 2:
                    sessionData.setCi(transportChannel.info());
                    break;
                case 3:
                    if (ci == null || ci.length() < 1) {
                        sessionData.setCi(transportChannel.info());
                    } else {
                        String nci = transportChannel.info();
                        if (nci != null && nci.length() > 0) {
                            // The check is a substring match, so new info already contained
                            // anywhere in the ci is not appended again.
                            if (ci.indexOf(nci) < 0) {
                                sessionData.setCi(ci + "|" + nci);
                            }
                        }
                    }
                    break;
                case 1:
                    if (ci == null || ci.length() < 1) {
                        sessionData.setCi(transportChannel.info());
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
