/*
 * Orders AlarmObj values by ascending publish time, using the compareTo of the values that
 * getPubTime returns.
 */
package com.aj.module.personal.activitys;

import com.aj.pahn.frame.bean.AlarmObj;

import java.util.Comparator;

public class ComparatorAlarms implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        AlarmObj alarm1 = (AlarmObj) lhs;
        AlarmObj alarm2 = (AlarmObj) rhs;
        return alarm1.getPubTime().compareTo(alarm2.getPubTime());//比较时间
    }
}
