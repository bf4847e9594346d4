package com.aj.frame.security;

/**
 * 全局标识(gid)创建器.
 */
public interface GlobalIdBuilder {

	/**
	 * @return 新的全局标识
	 */
	String build();

	/**
	 * 检查全局标识
	 * @return 1 本创建器创建的有效标识; -1 本创建器格式但无效的标识(拒绝); 0 不是本创建器的标识
	 */
	int check(String gid);
}
