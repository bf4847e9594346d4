package com.aj.frame.api;

/**
 * Errors的简称, 以E.getMessage(code)取得错误码对应的提示.
 */
public class E extends Errors {
}
