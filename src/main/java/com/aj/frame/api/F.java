package com.aj.frame.api;

/**
 * Frame的简称, 框架内外均以F.xxx()调用Frame的静态成员.
 */
public class F extends Frame {
}
