/*
 * Simulates a backend call for SampleActivity. Each call waits three seconds and then returns, at
 * random, either success code 0 carrying the strings "0" to "49" as one data item, or code 3 with
 * an error message. createProcessorCallFuture builds the future whose executeCall does this work.
 */
package com.aj.module.sample;

import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorAbstract;
import com.aj.frame.processor.ProcessorCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestProcessor extends ProcessorAbstract {
    @Override
    protected ProcessorCallFutureAbstract createProcessorCallFuture(AJInData ajInData, ProcessorCallback callback) {
        ProcessorCallFutureAbstract future = new ProcessorCallFutureAbstract(ajInData, callback) {
            // Each future gets its own generator, so every call is an independent coin flip
            // between the two outcomes.
            Random random = new Random();

            @Override
            protected void executeCancel() {
            }

            @Override
            protected AJOutData executeCall(AJInData inData, List<Processor> nexts) {
                AJOutData outData;
                if (random.nextBoolean()) {
                    outData = new AJOutData(0);
                    ArrayList<String> strings = new ArrayList<>();
                    for (int i = 0; i < 50; i++) {
                        // Numbers are stored as text, so 7 becomes "7".
                        strings.add(i + "");
                    }
                    outData.putData(strings);
                } else {
                    outData = new AJOutData(3);
                    outData.setMessage("您被服务器鄙视了 请重试");
                }
                try {
                    // The sleep runs after the outcome is chosen and applies to both codes; an
                    // interrupt cuts it short and the result is still returned.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return outData;
            }
        };
        return future;
    }

    @Override
    public String getProcessorId() {
        // SampleActivity builds its AJInData from this id.
        return "GETALARMREPLY";
    }

    @Override
    public String[] supportClasses() {
        return new String[0];
    }

    @Override
    public String[] returnClasses() {
        return new String[0];
    }

    @Override
    public String explain() {
        return null;
    }


}
