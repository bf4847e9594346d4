package com.aj.frame;

import java.util.List;
import java.util.Map;

/**
 * 运行时统计表.<br/>
 * 以名称记录计数值, 名称以"分类.项目"的形式书写, 例如"传输统计.上行累计字节数".
 */
public interface StatisticsTable {

	/**
	 * 累加计数
	 * @return 变更前的计数值
	 */
	long addCount(String name, long count);

	/**
	 * 设置计数
	 * @return 变更前的计数值
	 */
	long setCount(String name, long count);

	long getCount(String name);

	List<String> getNames();

	String getStatisticsTableName();

	StatisticsTable setStatisticsTableName(String name);

	Map<String, Long> getItems();
}
