package com.aj.frame.db.jdbc;

/**
 * 池化数据库连接工厂的标记接口.<br/>
 * 安卓端不使用数据库连接池, 各FrameInitialization均返回null.
 */
public interface PoolzationConnectionFactor {
}
