package com.aj.module.realphotos;

/**
 * A menu entry. The adapter displays only menuName.
 */
public class Menu_Obj {
	public int Sid;
	public String menuName;

	/**
	 * @return 获取 Sid 的值
	 */
	public int getSid() {
		return Sid;
	}

	/**
	 * @param sid 要设置的 Sid 值
	 */
	public void setSid(int sid) {
		Sid = sid;
	}

	/**
	 * @return 获取 menuName 的值
	 */
	public String getMenuName() {
		return menuName;
	}

	/**
	 * @param menuName 要设置的 menuName 值
	 */
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
}
