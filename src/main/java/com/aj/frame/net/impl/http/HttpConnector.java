/*
 * Opens HTTP connections for the transport layer, using a request method and a charset taken from
 * settings. Both connect methods build an HttpURLConnection through getConnect, wrap it in
 * HttpConnection, and retry on failure up to the inherited connectRetry count. The no-argument
 * form walks the inherited address set and moves to the next address after each exception. When no
 * attempt succeeds, the last error is rethrown if it is one of the three declared transport
 * exceptions; any other error is wrapped in an open exception.
 */
package com.aj.frame.net.impl.http;

import com.aj.frame.api.F;
import com.aj.frame.net.RawConnection;
import com.aj.frame.net.RawConnectorAbstract;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.net.TransportChannelOpenException;
import com.aj.frame.net.TransportChannelTimeoutException;
import com.aj.frame.net.UrlSet;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP连接器
 */
public class HttpConnector extends RawConnectorAbstract {

  /**
   * Passed unchanged to HttpURLConnection.setRequestMethod, which throws ProtocolException for a
   * method it does not support; connect counts that as a failed attempt.
   */
  private String requestMethod = "GET"; // POST, GET
  private String charset;

  /**
   * Uses the "charset" setting when it is non-empty and falls back to UTF-8 otherwise.
   */
  public HttpConnector() {
    String charset = F.getSettingsValue("charset");
    if (charset != null && charset.length() > 0) {
      this.charset = charset;
    } else {
      this.charset = "UTF-8";
    }
    urls = new UrlSet(); // 目标连接地址
  }

  /**
   * 返回请求方法
   *
   * @return "GET", "POST" 之一
   */
  public String getRequestMethod() {
    return requestMethod;
  }

  /**
   * 设置请求方法
   *
   * @param requestMethod = "GET", "POST" 之一
   */
  public void setRequestMethod(String requestMethod) {
    this.requestMethod = requestMethod;
  }

  /**
   * 获取编码字符集
   */
  public String getCharset() {
    return charset;
  }

  /**
   * 设置编码字符集
   */
  public void setCharset(String charset) {
    this.charset = charset;
  }

  @Override
  public RawConnection connect() throws TransportChannelOpenException, TransportChannelIoException, TransportChannelTimeoutException {
    RawConnection conn = null;
    // Gives connectRetry + 1 attempts: with connectRetry = 2 the check below sees 2, then 1, then
    // 0, and stops after the third failure.
    int retryCount = connectRetry;
    Exception lastException = null;
    for (; ; ) {
      String address = urls.current(); // 逐个尝试连接……
      try {
        conn = getConnect(address);
        // A connection that reports itself closed counts as a failed attempt, but since no
        // exception was thrown the same address is tried again.
        if (conn.isClosed()) {
          conn = null;
        }
      } catch (Exception e) {
        urls.next();
        lastException = e;
      }
      if (conn != null || retryCount-- <= 0) {
        break;
      }
    }
    // If every attempt returned a closed connection there is no exception to report, so a generic
    // open exception is made.
    if (conn == null) {
      if (lastException == null) {
        lastException = new TransportChannelOpenException("建立底层通讯链接失败.");
      }
      if (lastException instanceof TransportChannelOpenException) {
        throw (TransportChannelOpenException) lastException;
      } else if (lastException instanceof TransportChannelIoException) {
        throw (TransportChannelIoException) lastException;
      } else if (lastException instanceof TransportChannelTimeoutException) {
        throw (TransportChannelTimeoutException) lastException;
      } else {
        throw new TransportChannelOpenException("网络连接错误：" + lastException.getMessage());
      }
    }
    return conn;
  }

  private RawConnection getConnect(String address) throws IOException {
    URL httpUrl = new URL(address);

    HttpURLConnection httpConnection = ((HttpURLConnection) httpUrl.openConnection());
    httpConnection.setDoInput(true);
    httpConnection.setDoOutput(true);
    httpConnection.setUseCaches(false);

    httpConnection.setRequestMethod(requestMethod);
    httpConnection.setRequestProperty("Charset", charset);
    // The value is narrowed to int because setConnectTimeout takes an int.
    httpConnection.setConnectTimeout((int) connectTimeout);

    return new HttpConnection(httpUrl, httpConnection);
  }

  /**
   * Uses the same retry count and error mapping as connect(), but every attempt goes to the given
   * address.
   */
  @Override
  public RawConnection connect(String address) throws TransportChannelOpenException, TransportChannelIoException, TransportChannelTimeoutException {
    RawConnection conn = null;
    int retryCount = connectRetry;
    Exception lastException = null;
    do {
      try {
        conn = getConnect(address);
        if (conn.isClosed()) {
          conn = null;
        }
      } catch (Exception e) {
        lastException = e;
      }
    } while (conn == null && retryCount-- > 0);
    if (conn == null) {
      if (lastException == null) {
        lastException = new TransportChannelOpenException("建立底层通讯链接失败.");
      }
      if (lastException instanceof TransportChannelOpenException) {
        throw (TransportChannelOpenException) lastException;
      } else if (lastException instanceof TransportChannelIoException) {
        throw (TransportChannelIoException) lastException;
      } else if (lastException instanceof TransportChannelTimeoutException) {
        throw (TransportChannelTimeoutException) lastException;
      } else {
        throw new TransportChannelOpenException("网络连接错误：" + lastException.getMessage());
      }
    }
    return conn;
  }
}
