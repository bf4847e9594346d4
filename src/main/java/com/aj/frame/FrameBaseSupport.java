package com.aj.frame;

/** 标记"框架基础支撑对象"类的标记接口.<br/>
 * 
 * 框架清理时，实现本接口的对象会在其它对象被清理、执行中的处理器和服务结束之后才被清理。<br/>
 */
public interface FrameBaseSupport {
}
