package com.aj.frame.net;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * url地址集合类
 */
//http://[host]:[port]/
public class UrlSet extends ArrayList<String>{
	private static final long serialVersionUID = 7468319617252567877L;
	private int selectedUrlIndex=-1;//当前已选择的地址索引,
	
	/**
	 * @return the list
	 */
	public List<String> getList() {
		return this;
	}
	
	/**
	 * @param urls the urls to set
	 */
	public void setList(List<String> urls) {
		synchronized(this){
			clear();
			addAll(urls);
			selectedUrlIndex=-1;//新地址集合重新选择起始点
		}
	}
	
	/**
	 * @return url地址。首次调用时按当前时间选择一个地址
	 */
	public String current(){
		synchronized(this){
			if(size()<1){
				return null;//未设置地址
			}//..if
			if(selectedUrlIndex<0){
				// The start index comes from the clock, so different sets need not all begin at
				// the first address. With 3 urls at time 1000 ms, the start is 1000 % 3 = 1.
				selectedUrlIndex = (int)(System.currentTimeMillis() % size());//按当前时间选择起始点
			}//..if
			return get(selectedUrlIndex);
		}
	}
	
	/**
	 * @return url地址。取下一个地址
	 */
	public String next(){
		synchronized(this){
			if(size()<1){
				return null;//未设置地址
			}//..if
			if(selectedUrlIndex<0){
				// The first next() returns the same address as current() without advancing.
				return current();//首次调用时先选择一个
			}//..if
			selectedUrlIndex +=1;//当前已选择的地址索引,
			if(selectedUrlIndex>=size()){
				selectedUrlIndex=0;
			}//..if
			return get(selectedUrlIndex);
		}
	}
	
	/**
	 * 添加一个URL，返回当前对象集合，方便表达式设置
	 * @param addrUrl
	 */
	public UrlSet addUrl(String addrUrl){
		super.add(addrUrl);
		return this;
	}
	public static InetSocketAddress toInetSocketAddress(String url) throws MalformedURLException {
		URL u = toURL(url);
		// Without an explicit port, URL.getPort() is -1, so the scheme's default port is used
		// (80 for the default http).
		return new InetSocketAddress(u.getHost(), u.getPort() < 0 ? u.getDefaultPort() : u.getPort());
	}
	/**
	 * 把URL字符串转化成URL对象。如果url中不包含Scheme(协议）信息，则缺省为http协议。
	 * @param urlString
	 * @return
	 * @throws MalformedURLException
	 */
	public static URL toURL(String urlString) throws MalformedURLException{
		return new URL( (urlString.indexOf("://")>0?"":"http://") + urlString);
	}
	
}// ..class
