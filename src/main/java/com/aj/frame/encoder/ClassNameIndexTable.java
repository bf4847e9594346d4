package com.aj.frame.encoder;

/**
 * 类名索引表.<br/>
 * 两端共有同一张表时, EJson以"-索引"代替类名.
 */
public interface ClassNameIndexTable {

	/**
	 * @return 类名的索引, 负数表示没有索引
	 */
	int getIndex(String className);

	String getClassName(int index);
}
