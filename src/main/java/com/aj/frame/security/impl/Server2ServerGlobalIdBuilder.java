/*
 * Issues and verifies signed global ids: build pairs a dash-free random UUID with a SHA-256 hex
 * digest of the first check key joined to it, and check recomputes that digest under each key in
 * turn, so extra keys let ids signed under an earlier first key still pass.
 */
package com.aj.frame.security.impl;

import com.aj.frame.security.GlobalIdBuilder;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 服务器间调用的全局标识创建器.<br/>
 * 标识格式为"S2S.随机串.签名", 签名是以检查键(checkKeys的第一个)计算的SHA-256摘要;
 * check时以任一检查键验证签名. 缺省检查键是本进程生成的随机键, 多个服务器之间须设置相同的检查键.
 */
public class Server2ServerGlobalIdBuilder implements GlobalIdBuilder {
	private static final String PREFIX = "S2S.";
	private static Server2ServerGlobalIdBuilder instance;

	private List<String> checkKeys = new ArrayList<String>();

	public static synchronized Server2ServerGlobalIdBuilder getInstance() {
		if (instance == null) {
			instance = new Server2ServerGlobalIdBuilder();
		}
		return instance;
	}

	public Server2ServerGlobalIdBuilder() {
		checkKeys.add(UUID.randomUUID().toString());
	}

	public List<String> getCheckKeys() {
		return checkKeys;
	}

	public void setCheckKeys(List<String> checkKeys) {
		this.checkKeys = checkKeys;
	}

	@Override
	public String build() {
		String nonce = UUID.randomUUID().toString().replace("-", "");
		// Needs at least one key, since only the first one signs.
		return PREFIX + nonce + "." + sign(checkKeys.get(0), nonce);
	}

	@Override
	public int check(String gid) {
		if (gid == null || !gid.startsWith(PREFIX)) {
			return 0;
		}
		// Neither the hex nonce nor the hex digest holds a dot, so an id from build splits into
		// exactly two parts; anything else carrying the prefix ends at -1.
		String[] parts = gid.substring(PREFIX.length()).split("\\.");
		if (parts.length == 2 && checkKeys != null) {
			for (String key : checkKeys) {
				if (sign(key, parts[0]).equals(parts[1])) {
					return 1;
				}
			}
		}
		return -1;
	}

	private static String sign(String key, String nonce) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] d = md.digest((key + ":" + nonce).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
