/*
 * Applies each regex in turn to the result of the previous one, so order matters; the shorter
 * array sets how many pairs run.
 */
package com.aj.frame.util;

import java.util.regex.Matcher;

/**
 * 字符串替换: 依次以正则表达式regexes[i]匹配并替换为replacements[i](按原文替换), toString返回结果.<br/>
 * 例如以F.XCVN_LOG_PATH_REGEX替换"${AJFrame.logPath}/a.log"中的日志目录. 源字符串为null时结果为"".
 */
public class StringReplacetor {
	private String result;

	public StringReplacetor(String src, String[] regexes, String[] replacements) {
		String s = src == null ? "" : src;
		for (int i = 0; i < regexes.length && i < replacements.length; i++) {
			String r = replacements[i] == null ? "" : replacements[i];
			// quoteReplacement makes '$' and backslash in a replacement literal.
			s = s.replaceAll(regexes[i], Matcher.quoteReplacement(r));
		}
		result = s;
	}

	@Override
	public String toString() {
		return result;
	}
}
