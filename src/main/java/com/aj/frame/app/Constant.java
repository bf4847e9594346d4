/*
 * Global static holder for login session fields, message state and type codes, device info, person
 * labels and service addresses. Fields are public and mutable, so any class can read or change
 * them with no synchronization. Helpers turn a code into a person label and split the
 * comma-separated district list into an array.
 */
package com.aj.frame.app;

import android.os.Build;

import java.util.HashMap;

/*
 * 启动常量类
 */
public class Constant {
  // 发送成功
  public static final int MSG_STATE_SEND_SUCCESS = -1;

  public static final int MSG_STATE_SEND_FALSE = -2;

  public static final int MSG_STATE_SEND_TAG = -3;

  public static final int MSG_STATE_RECEIVED = 1;

  public static final int MSG_TYPE_NOMAL = 1;

  public static final int MSG_TYPE_NOMAL_FK = 2;

  public static final int MSG_TYPE_PTQ = 3;

  public static final int MSG_TYPE_PTQ_ShH = 4;

  public static String B_DeviceName = "Bluetooth";// 当前选中蓝牙设备名称
  public static String B_DeviceValue = ""; // 当前蓝牙地址
  public static String SETTINGINFO = "SETTING_INFOS";

  /**
   * Taken from Build once when the class loads.
   */
  public static String deviceModel = Build.DEVICE;
  public static String osVersion = "android " + Build.VERSION.RELEASE;
  public static String showVersion = "";
  public static String version = "";

  public static final byte[] PRINT_LINE = { 0}; // 打印换行

  // ------------------------------------------------------------------------------------

  public static final int USER_TYPE_GROUP = 3;

  public static final String ALERT_NET_ERROR = "网络环境不佳，请稍后再试";

  public static final String METHOD_GMXX="gmxxcx";                 //购买信息查询

  // 登陆状态
  public static boolean loginTag = false;

  // 重启状态
  public static boolean exitSystemTag = false;

  // 登陆计数
  public static int loginCount = 0;

  // 密码错误计数
  public static int passwordCount = 3;

  // 登陆框中的用户名
  public static String session_user = "";

  // 警号
  public static String session_jh = "";

  // 权限
  public static String session_qx = "";

  // 用户身份证号
  public static String session_sfzh = "";

  // 中心编码
  public static String session_zxzbh = "";

  // 单位编码
  public static String session_glbm = "";

  // 警务员姓名
  public static String session_mc = "";

  // 部门编码
  public static String session_bmdm = "";

  // 获取部门代码前六位
  public static String session_bmdm6 = "";

  // 获取部门代码前十二位
  public static String session_bmdm12 = "";

  // 锁定行政区划
  public static String session_xzqh_00 = "";

  public static String session_xzqh_03 = "";

  public static String session_xzqh_04 = "";

  // 登陆类型
  public static int session_dllx = 0;

  // 村级联防身份证号
  public static String session_xjsfzh = "";

  // 手机号码(设备号)
  private static String session_sjhm = "";
  
  public static void setSessionSjhm(String sjhm) {
    // Only values longer than one character replace the stored number; shorter ones are ignored
    // and a null argument throws NullPointerException.
    if (sjhm.length() > 1) {
      session_sjhm = sjhm;
    }
  }
  
  public static String getSessionSjhm() {
    return session_sjhm;
  }

  // SeriesID
  public static String series_id = "PahnID";

  public static String session_jzxm = "";

  public static String session_login_user = "";

  public static String session_sdch = "";

  public static String session_sjbh = "";

  public static String session_zsid = "";

  // 是否已登录.
  public static boolean session_logined = false;

  // device网络状态
  public static int network_state = 0;

  public static final String CSRQ = "出生日期";

  public static final String XM = "姓名";

  public static final String XB = "性别";

  public static final String SFZH = "sfzhm";

  public static final String SF = "省份";

  public static final int MSG_INSTRUCT_NUM = 7;

  public static final int MSG_INSTRUCT_NUM_QUNFA = 8;

  // 车辆信息类型
  public static HashMap<String, String> cllxmap = null;

  // 车辆车牌类型
  public static HashMap<String, String> cllxmap2 = null;

  // 人员等级信息
  public static String[] rylbXX = { "涉恐人员", "涉稳人员", "在逃人员", "涉毒人员", "重大刑事犯罪前科人员", "肇事肇祸精神病人", "重点上访人" };

  public static String ckXxRylb(int dm) {
    String rylb = "常控人员";
    // Codes 1 to 7 index rylbXX at dm - 1, except 3 and 7, which keep the default; for example 2
    // gives "涉稳人员" while 3, 0 or 9 give "常控人员".
    if ((dm > 0) && (dm < 8)) {
      if (dm != 3 && dm != 7) {
        rylb = rylbXX[dm - 1];
      }
    }
    return rylb;
  }

  /**
   * One row of device model names, held as a two-dimensional array.
   */
  public static String[][] deviceModels = { { "MPK1230", "VMP02-B", "HDT312B" } };

  /** 是否为测试. */
  public static boolean forTest = true;

  private static String regUrl = "";

  private static String httpUrl = "";

  private static String upgradeUrl = "";

  private static String lbsUrl = "";

  public static String ipPushTcpPort = "1974";
  
  public static String ipPushUdpPort = "";

  /**
   * reg url.
   * 
   * @return reg url.
   */
  public static String getRegUrl() {
    // The URL getters return the private fields as they stand; no setter for them appears in this
    // class.
    return regUrl;
  }

  /**
   * http url.
   * 
   * @return http url.
   */
  public static String getHttpUrl() {
    return httpUrl;
  }
  /**
   * get urgrade url.
   * 
   * @return url
   */
  public static String getUpgradeUrl() {
    return upgradeUrl;
  }

  public static String getLbsUrl() {
    return lbsUrl;
  }

  /** 所有行政区县 */
  public static String[] getALLXZQJ() {
    String[] xzqh_04 = new String[] {};
    // A null or empty session_xzqh_04 yields an empty array; otherwise it is split on commas, so
    // "a,b" gives two entries.
    if (session_xzqh_04 != null && session_xzqh_04.length() > 0) {
      xzqh_04 = session_xzqh_04.split(",");
    }
    return xzqh_04;
  }

}
