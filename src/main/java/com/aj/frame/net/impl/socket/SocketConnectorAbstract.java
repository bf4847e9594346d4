/*
 * Base for socket connectors that hand out connections from per-address object pools, which
 * subclasses supply through createConnectionPool. The pool map, the count of callers borrowing
 * from each pool, and one background check thread are static, so every connector instance shares
 * them, and the connectionPools lock guards them. getConnection registers itself against a pool
 * before borrowing and unregisters in a finally block. This lets the check thread drop empty pools
 * without removing one a caller is still using.
 */
package com.aj.frame.net.impl.socket;

import com.aj.frame.FrameUninitializationCallback;
import com.aj.frame.api.F;
import com.aj.frame.api.util.ObjectPool;
import com.aj.frame.api.util.ServiceThread;
import com.aj.frame.net.RawConnection;
import com.aj.frame.net.RawConnectorAbstract;
import com.aj.frame.net.TransportChannelIoException;
import com.aj.frame.net.TransportChannelOpenException;
import com.aj.frame.net.TransportChannelTimeoutException;
import com.aj.frame.net.UrlSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Socket连接器基类
 */
public abstract class SocketConnectorAbstract extends RawConnectorAbstract {
  /**
   * Created lazily by the first getConnection and not replaced afterwards.
   */
  private static PoolsCheckThread poolsCheckThread;

  private static Map<String, ObjectPool<RawConnection>> connectionPools = new HashMap<String, ObjectPool<RawConnection>>();
  /**
   * Number of getConnection calls currently borrowing from each pool; a pool is present here only
   * while that number is at least 1.
   */
  private static Map<ObjectPool<RawConnection>, Long> getingPools = new HashMap<ObjectPool<RawConnection>, Long>();

  public SocketConnectorAbstract() {
    // Defaults for subclasses: two pooled connections per address, connectRetry 2 giving three
    // attempts, and an idle timeout of 5000.
    connectionPoolSize = 2;
    connectRetry = 2; // 建立连接失败时，重试2次
    connectionIdleTimeout = 5000L; // 连接空闲超时5秒钟
    urls = new UrlSet(); // 目标连接地址
  }

  @Override
  public RawConnection connect(String address) throws TransportChannelOpenException, TransportChannelIoException, TransportChannelTimeoutException {
    RawConnection conn = null;
    int retryCount = connectRetry;
    Exception lastException = null;
    do {
      try {
        conn = getConnection(address);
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

  @Override
  public RawConnection connect() throws TransportChannelOpenException, TransportChannelIoException, TransportChannelTimeoutException {
    RawConnection conn = null;
    int retryCount = connectRetry;
    Exception lastException = null;
    for (; ; ) {
      String address = urls.current(); // 逐个尝试连接……
      try {
        conn = getConnection(address);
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

  private RawConnection getConnection(String address) throws Exception {
    RawConnection connection = null;
    // A null or empty address returns null without touching the pools.
    if (address != null && address.length() > 0) {
      ObjectPool<RawConnection> cp;
      synchronized (connectionPools) {
        // 首次使用开启服务
        if (poolsCheckThread == null) {
          poolsCheckThread = new PoolsCheckThread();
        }
        cp = connectionPools.get(address);
        if (cp == null) {
          // One pool is kept per distinct address string, created on first use with the current
          // connector's pool size and connect timeout; later connectors with other settings reuse
          // it.
          cp = createConnectionPool(address, connectionPoolSize, connectTimeout);
          connectionPools.put(address, cp);
        }
        // 登记：在使用的连接池
        if (cp != null) {
          Long gtc = getingPools.get(cp);
          if (gtc == null) {
            getingPools.put(cp, new Long(1));
          } else {
            // Long is immutable, so the incremented value is a new object and must be put back
            // into the map.
            gtc++;
            getingPools.put(cp, gtc);
          }
        }
      }
      if (cp != null) {
        try {
          connection = cp.getObject();
          // A borrowed connection that is closed is reopened in place. If that fails, it is handed
          // back to the pool with true and a fresh one is fetched by a recursive call, which
          // registers and unregisters its own count.
          if (connection != null && connection.isClosed()) { // 链接被损坏
            try {
              connection.reopen();
            } catch (Exception e) {
              cp.freeObject(connection, true);
              connection = getConnection(address);
            }
          }
          return connection;
        } finally {
          // Runs on every exit, including an exception from getObject, so the count cannot stay
          // raised and block removal of the pool.
          synchronized (connectionPools) {
            Long gtc = getingPools.get(cp);
            if (gtc != null) {
              gtc--;
              if (gtc < 1) {
                getingPools.remove(cp);
              } else {
                getingPools.put(cp, gtc);
              }
            }
          }
        }
      }
    }
    return connection;
  }

  /**
   * Subclasses build the pool for one address; a null result makes getConnection return null.
   */
  protected abstract ObjectPool<RawConnection> createConnectionPool(String address, int poolSize, long timeout);

  private class PoolsCheckThread implements Runnable, FrameUninitializationCallback {
    private Object forWait = new Object();
    private boolean running = true;
    private ServiceThread thread;

    public PoolsCheckThread() {
      F.registUninitialization(this);
      thread = new ServiceThread(this);
      thread.start();
    }

    @Override
    public void run() {
      // About once a second, each pool is asked to check its free objects. A pool whose getCount
      // is below 1 and that has no registered borrower is removed, so the next request for that
      // address creates a new one.
      while (running) {
        synchronized (connectionPools) {
          Iterator<Map.Entry<String, ObjectPool<RawConnection>>> it = connectionPools.entrySet().iterator();
          while (it.hasNext()) {
            Map.Entry<String, ObjectPool<RawConnection>> e = it.next();
            ObjectPool<RawConnection> pool = e.getValue();
            pool.checkFreeObjects();
            if (pool.getCount() < 1 && getingPools.get(pool) == null) {
              it.remove();
            }
          }
        }
        synchronized (forWait) {
          try {
            // The wait ends early when uninitialize notifies, and an interrupt is ignored, so only
            // running decides when the loop stops.
            forWait.wait(1000L); // 暂停1000毫秒
          } catch (InterruptedException e) {
          }
        }
      }
    }

    @Override
    public void uninitialize() {
      running = false;
      // 唤醒
      synchronized (forWait) {
        forWait.notifyAll();
      }
    }
  }
}
