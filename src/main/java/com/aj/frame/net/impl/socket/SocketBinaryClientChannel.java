/*
 * Client side of a binary transport channel over a raw connection that is attached by
 * connectionBind. write packs a string into bytes and sends them, and read polls the connection
 * until the inherited buffer yields a string; both add their byte counts to the runtime statistics
 * table. The channel counts as closed when no connection is bound or the bound one is closed. open
 * only checks that a bound connection has a local address, and info describes the connection and
 * can append other local IPv4 addresses.
 */
package com.aj.frame.net.impl.socket;

import com.aj.frame.api.F;
import com.aj.frame.net.BinaryChannelAbstract;
import com.aj.frame.net.RawConnection;
import com.aj.frame.net.TransportChannel;
import com.aj.frame.net.TransportChannelInfo;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.net.TransportChannelOpenException;
import com.aj.frame.net.TransportChannelTimeoutException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class SocketBinaryClientChannel extends BinaryChannelAbstract {
  private RawConnection connection;

  // 选项：是否只构造简单的通道信息（不附加本机地址）
  private boolean simpleBuildChannelInfo = true;

  public boolean isSimpleBuildChannelInfo() {
    return simpleBuildChannelInfo;
  }

  public SocketBinaryClientChannel setSimpleBuildChannelInfo(boolean simpleBuildChannelInfo) {
    this.simpleBuildChannelInfo = simpleBuildChannelInfo;
    return this;
  }

  @Override
  public TransportChannel close() {
    // Dropping the reference makes isClosed report true from here on, even before super.close
    // runs.
    if (this.connection != null) {
      this.connection.close(false);
      this.connection = null;
    }
    super.close();
    return this;
  }

  @Override
  public TransportChannel open() throws TransportChannelOpenException, TransportChannelTimeoutException {
    RawConnection conn = connection;
    if (conn == null) {
      throw new TransportChannelOpenException("没有建立有效的底层网络通讯链接.");
    }
    // 连接必须是处于打开状态的
    String localUrl = conn.getLocalUrl();
    // An empty local address is taken to mean the connection never came up, and the remote address
    // goes into the message.
    if (localUrl == null || localUrl.length() < 1) {
      throw new TransportChannelOpenException(String.format("网络连接错误：连接%s失败.", conn.getRemoteUrl()));
    }
    return this;
  }

  @Override
  public TransportChannel write(String data) throws TransportChannelOpenException, TransportChannelTimeoutException, TransportChannelIoException {
    RawConnection conn = this.connection;
    if (isClosed()) {
      throw new TransportChannelIoException("传输通道尚未被打开或已经关闭.");
    }
    // Packing into bytes happens in the inherited stringToPackBytes, and the counted size is the
    // packed length, not the string length.
    byte[] buf = stringToPackBytes(data);
    conn.write(buf);
    // 统计
    F.runtimeStatisticsTable().addCount(SIN_TS_UploadBytes, buf.length);
    return this;
  }

  @Override
  public String read() throws TransportChannelOpenException, TransportChannelTimeoutException, TransportChannelIoException {
    RawConnection conn = connection;
    if (isClosed()) {
      throw new TransportChannelIoException("传输通道尚未被打开或已经关闭.");
    }
    long startTime = System.currentTimeMillis();
    long rto = getReadTimeout();
    // A negative read timeout means no limit, because with Long.MAX_VALUE the elapsed-time check
    // below is never true.
    if (rto < 0) {
      rto = Long.MAX_VALUE;
    }

    boolean isTimeout = false;
    // Passing null asks the inherited buffer for a string from bytes it already holds, before
    // anything is read from the connection.
    String data = this.bytes2ReadBufferAndCheck(null);
    if (data == null || data.length() <= 0) {
      do {
        byte[] buf = null;
        try {
          // Each poll passes 50 to the connection's read. A timeout from it is swallowed so the
          // loop can go on to check for closure and the overall read timeout.
          buf = (byte[]) conn.read(50L);
        } catch (TransportChannelTimeoutException e) {
        }
        if (buf != null) {
          // 统计
          F.runtimeStatisticsTable().addCount(SIN_TS_DownloadBytes, buf.length);
          data = this.bytes2ReadBufferAndCheck(buf);
        }
        if (data != null && data.length() >= 1) {
          break;
        }
        // 链接已断开就没有必要继续接收数据了
        if (conn.isClosed()) {
          break;
        }
        // With a 3000 ms timeout, a loop still empty after more than 3000 ms sets isTimeout and
        // ends.
        if (System.currentTimeMillis() - startTime > rto) {
          isTimeout = true;
        } else {
          isTimeout = false;
        }
      } while (!isTimeout);
      // Only an empty result throws, and timeout is checked before a closed connection. A closed
      // connection breaks the loop without setting isTimeout, so it reaches the second check.
      if (data == null || data.length() < 1) {
        if (isTimeout) {
          throw new TransportChannelTimeoutException("接收网络数据超时.");
        }
        if (conn.isClosed()) {
          throw new TransportChannelIoException("接收网络数据中链接意外断开.");
        }
      }
    }
    return data;
  }

  @Override
  public boolean isClosed() {
    return connection == null || connection.isClosed();
  }

  @Override
  public TransportChannel connectionBind(RawConnection connection) {
    super.connectionBind(connection);
    this.connection = connection;
    return this;
  }

  @Override
  public String info() {
    String s = null;
    RawConnection conn = connection;
    if (conn != null) {
      TransportChannelInfo info = new TransportChannelInfo(conn);
      StringBuilder sb;

      String lip = conn.getLocalUrl();
      sb = new StringBuilder(info.toString());
      // Adds the machine's other IPv4 addresses, using the connection's local URL as the exclusion
      // filter.
      if (!simpleBuildChannelInfo) {
        String has = getHostAddresses(lip);
        if (has != null && has.length() > 0) {
          sb.append(",");
          sb.append(has);
        }
      }
      s = sb.toString();
    }
    return s;
  }

  /**
   * 获取本机有效的IPv4地址系列
   *
   * @param filter 不需要取出的地址
   */
  private static String getHostAddresses(String filter) {
    StringBuilder sb = new StringBuilder();
    try {
      Enumeration<NetworkInterface> allNetInterfaces = NetworkInterface.getNetworkInterfaces();
      while (allNetInterfaces.hasMoreElements()) {
        NetworkInterface netInterface = allNetInterfaces.nextElement();
        Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
        while (addresses.hasMoreElements()) {
          InetAddress ip = addresses.nextElement();
          if (ip != null && ip instanceof Inet4Address) {
            String ips = ip.getHostAddress();
            if (filter.indexOf(ips) < 0 && !ips.equals("127.0.0.1")) {
              if (sb.length() > 0) {
                sb.append(",");
              }
              sb.append(ips);
            }
          }
        }
      }
    } catch (Exception e) {
      // Any failure, including a null filter, is logged as a warning, and the addresses gathered
      // so far are returned.
      F.log().w(String.format("获取本机网络地址信息时出现%s异常 - %s",
        e.getClass().getSimpleName(), e.getMessage()), e);
    }
    return sb.toString();
  }
}
