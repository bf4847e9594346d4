/*
 * Parses a channel description of colon-separated fields into protocol, server and client parts,
 * following '|' to chain one TransportChannelInfo per hop. toString rebuilds the chain as
 * serverUrl:clientUrl pairs joined by '|'. Built from a RawConnection, its protocol, remote url
 * and local url are joined with colons first. A remote url that carries its own port therefore
 * yields the four-field form.
 */
package com.aj.frame.net;

/**  传输通道基本信息，不包括上行信息和字节计数 
 * 
 * 帮助性辅助类，解析管道描述信息。
 * 格式：协议:服务器地址:端口:客户地址，多级以'|'分隔。
 */
public class TransportChannelInfo{

    private String   protocol ;       //通信协议
	private String   serverAddress;	  //服务器主机名称
	private int		 serverPort;      //服务器端口
	private String	 serverUrl;       //服务器地址
	private String   clientUrl;       //客户机地址
	private String   clientAddress;   //客户IP
	/**
	 * Holds the parse of the text after the first '|', which may itself chain further.
	 */
	private  TransportChannelInfo nextClientHostInfo;  //下一运行环境的客户机

	public TransportChannelInfo(String channelInfo ){
		this.analyze(channelInfo);
	}//..New

	/**
	 * A null connection, like a null string, leaves every field unset.
	 */
	public TransportChannelInfo(RawConnection con ){
		if(con != null ){
			StringBuilder channelInfo = new StringBuilder(con.getProtocol());
			channelInfo.append(":");
			channelInfo.append(con.getRemoteUrl());
			channelInfo.append(":");
			channelInfo.append(con.getLocalUrl());
			this.analyze(channelInfo.toString());
		}//..if
	}//..New
	
	/** 解析
	 * @param channelInfo
	 */
	private void analyze(String channelInfo) {
		
		if( channelInfo != null){

			// Only the first '|' splits here; the remainder is parsed recursively. A '|' at
			// position 0 gives index 0, so the whole string is parsed as a single hop and no next
			// is built.
			int index = channelInfo.indexOf('|');//查出客户端地址串
			String lastClientInfo;             //发出请求的客户机
			if( index > 0 ){
				lastClientInfo = channelInfo.substring(0,index);
			}else{
				lastClientInfo = channelInfo;
			}//..if
			String[] fields = lastClientInfo.split(":");
			// Only three or four fields are understood; any other count leaves every field null or
			// zero, and toString then prints "null:null".
			switch(fields.length){
				case 3:
					//协议:服务器地址:客户地址 或 协议:端口:客户地址
					this.protocol = fields[0];
					// "ASCP:svc.example:jwt" gives server address "svc.example", port 0, serverUrl
					// "ASCP:svc.example" and client "jwt". Other protocols take this form too when the
					// second field is not a port, as for a remote url without one.
					if(("ASCP").equals(protocol.toUpperCase()) || !fields[1].matches("\\d+")){
						this.serverAddress=fields[1];
						this.serverUrl=fields[0]+':'+fields[1];
						this.serverPort=0;
						this.clientAddress=fields[2];
						this.clientUrl=fields[2];
					}else{
						this.serverAddress="";
						this.serverPort=Integer.parseInt(fields[1]);
						this.serverUrl=fields[0]+"::"+fields[1];
						this.clientAddress=fields[2];
						this.clientUrl=fields[2];
					}
					break;
				case 4:
					//协议:服务器地址:服务器端口:客户机地址段
					this.protocol = fields[0];
					this.serverAddress=fields[1].replaceAll("/", "");
					// The port is the part before the first '/' when one follows it; a port that
					// does not parse as an int makes the constructor throw NumberFormatException.
					if(fields[2].indexOf("/")>0) //去除端口后的路径
						this.serverPort=Integer.parseInt(fields[2].substring(0, fields[2].indexOf("/")));
					else
						this.serverPort=Integer.parseInt(fields[2]);
					this.serverUrl=fields[0]+':'+fields[1]+':'+fields[2];
					if(fields[3].indexOf(",")>0){
						String[] ips=fields[3].split(",");
						for(int i=0;i<ips.length;i++){
							if(ips.length==1||(!"127.0.0.1".equals(ips[i])&&!"localhost".equals(ips[i].toLowerCase()))){
								this.clientAddress=ips[i];
								break;
							}
						}
					}else
						this.clientAddress=fields[3];
					this.clientUrl=fields[3];
					break;
			}//..switch
			if( index > 0){
				nextClientHostInfo = new TransportChannelInfo(channelInfo.substring(index + 1));
			}//..if
		}//..if
	}//.. analyze

	/**
	 * @return the protocol
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * @param protocol the protocol to set
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * @return the serverAddress
	 */
	public String getServerAddress() {
		return serverAddress;
	}
	/**
	 * @param serverAddress the serverAddress to set
	 */
	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}
	/**
	 * @return the serverPort
	 */
	public int getServerPort() {
		return serverPort;
	}
	/**
	 * @param serverPort the serverPort to set
	 */
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	/**
	 * @return the serverUrl
	 */
	public String getServerUrl() {
		return serverUrl;
	}
	/**
	 * @param serverUrl the serverUrl to set
	 */
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}	/**
	 * @return the clientUrl
	 */
	public String getClientUrl() {
		return clientUrl;
	}
	/**
	 * @param clientUrl the clientUrl to set
	 */
	public void setClientUrl(String clientUrl) {
		this.clientUrl = clientUrl;
	}
	/**
	 * @return the clientAddress
	 */
	public String getClientAddress() {
		return clientAddress;
	}
	/**
	 * @param clientAddress the clientAddress to set
	 */
	public void setClientAddress(String clientAddress) {
		this.clientAddress = clientAddress;
	}
	/**
	 * @return the nextClientHostInfo
	 */
	public TransportChannelInfo getNextClientHostInfo() {
		return nextClientHostInfo;
	}

	/**
	 * @param nextClientHostInfo the nextClientHostInfo to set
	 */
	public void setNextClientHostInfo(TransportChannelInfo nextClientHostInfo) {
		this.nextClientHostInfo = nextClientHostInfo;
	}
	
	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only serverUrl and clientUrl are written, so protocol, port and the chosen clientAddress
		// appear only as far as those strings contain them.
		StringBuilder out=new StringBuilder();
		out.append(this.getServerUrl());
		out.append(":");
		out.append(this.getClientUrl());
		if(this.getNextClientHostInfo()!=null){
			out.append("|");
			out.append(this.getNextClientHostInfo().toString());
		}//..if
		return out.toString();
	}//..

	/**
	 * Prints the parse of sample strings: the ASCP three-field form, a scheme url with a path, the
	 * plain four-field form, a chained pair, and comma client lists with and without a host.
	 */
	public static void main(String[] args) {
		String url = "ASCP:svc.example:jwt";
		TransportChannelInfo ci = new TransportChannelInfo(url);
		System.out.println(url);
		System.out.println(ci.toString());		
		System.out.println("协议：" + ci.getProtocol());
		System.out.println("服务域名 - " + ci.getServerAddress());
		System.out.println("服务端口 - " + ci.getServerPort());
		System.out.println("服务地址 - " + ci.getServerUrl());
		System.out.println("客户域名 - " + ci.getClientAddress());
		System.out.println("客户地址 - " + ci.getClientUrl());
		System.out.println("");

		url = "http://svc.example:8080/jwtserver:127.0.0.1";
		ci = new TransportChannelInfo(url);
		System.out.println(url);
		System.out.println(ci.toString());
		System.out.println("协议：" + ci.getProtocol());
		System.out.println("服务域名 - " + ci.getServerAddress());
		System.out.println("服务端口 - " + ci.getServerPort());
		System.out.println("服务地址 - " + ci.getServerUrl());
		System.out.println("客户域名 - " + ci.getClientAddress());
		System.out.println("客户地址 - " + ci.getClientUrl());
		System.out.println("");

		url = "TCP:svc.example:8080:127.0.0.1";
		ci = new TransportChannelInfo(url);
		System.out.println(url);
		System.out.println(ci.toString());
		System.out.println("协议：" + ci.getProtocol());
		System.out.println("服务域名 - " + ci.getServerAddress());
		System.out.println("服务端口 - " + ci.getServerPort());
		System.out.println("服务地址 - " + ci.getServerUrl());
		System.out.println("客户域名 - " + ci.getClientAddress());
		System.out.println("客户地址 - " + ci.getClientUrl());
		System.out.println("");

		url = "TCP:svc.example:8080:127.0.0.1|http://svc.example:8080/jwtserver:127.0.0.1";
		ci = new TransportChannelInfo(url);
		System.out.println(url);
		System.out.println(ci.toString());
		System.out.println("协议：" + ci.getProtocol());
		System.out.println("服务域名 - " + ci.getServerAddress());
		System.out.println("服务端口 - " + ci.getServerPort());
		System.out.println("服务地址 - " + ci.getServerUrl());
		System.out.println("客户域名 - " + ci.getClientAddress());
		System.out.println("客户地址 - " + ci.getClientUrl());
		System.out.println("");

		url = "TCP:svc.example:8080:Localhost,192.168.1.31";
		ci = new TransportChannelInfo(url);
		System.out.println(url);
		System.out.println(ci.toString());
		System.out.println("协议：" + ci.getProtocol());
		System.out.println("服务域名 - " + ci.getServerAddress());
		System.out.println("服务端口 - " + ci.getServerPort());
		System.out.println("服务地址 - " + ci.getServerUrl());
		System.out.println("客户域名 - " + ci.getClientAddress());
		System.out.println("客户地址 - " + ci.getClientUrl());
		System.out.println("");

		url = "TCP:8080:Localhost,192.168.1.31";
		ci = new TransportChannelInfo(url);
		System.out.println(url);
		System.out.println(ci.toString());
		System.out.println("协议：" + ci.getProtocol());
		System.out.println("服务域名 - " + ci.getServerAddress());
		System.out.println("服务端口 - " + ci.getServerPort());
		System.out.println("服务地址 - " + ci.getServerUrl());
		System.out.println("客户域名 - " + ci.getClientAddress());
		System.out.println("客户地址 - " + ci.getClientUrl());
		System.out.println("");

	}
}
