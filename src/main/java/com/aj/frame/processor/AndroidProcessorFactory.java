/*
 * Maps a processor id string to a new Processor for each request. The id ExampleRyxxProcessor
 * yields a TestProcessor. While isLocal is false, every other id yields a TransportProxyProcessor
 * tagged with that id, and all of them share one transport channel factory.
 */
package com.aj.frame.processor;

import android.content.ContextWrapper;

import com.aj.frame.app.MySite4TransportChannelFactory;
import com.aj.frame.net.impl.TransportProxyProcessor;

public class AndroidProcessorFactory extends ProcessorFactoryAbstract {
	
	/**
	 * Ids are compared through name(), so renaming a constant changes the string callers must
	 * pass.
	 */
	public enum ProcessorId{
		登录,
		注册,
		获取初始密码,
		忘记密码,
		PidCheckVersion,
		PidUpdateVersion,
		推送消息,
		推送消息回执,
		获取推送信息内容,
		推送信息回执,
		查询适用版本包列表,
		版本更新反馈,
		
		
		获取License,
		测试,
		
		ExampleRyxxProcessor,
		DepositSourceProcessor,
		apnsetting,
		交通咨询获取,
		车辆违法查询,
		获取实景照片,
		获取首页滚动新闻,
		获取消息,
		用户注册,
		查询常住人口,
		登陆验证,
		简图信息,
		诱导牌获取,
		监控照片获取,
		我的路线获取,
		我的路线设置,
		获取基础数据,
		用户个人收藏,
		获取用户收藏,
		一键爆料提交,
		获取交通指南,
		用户登录,
		用户身份证绑定,
		用户行驶证绑定,
		用户信息补充,
		用户密码修改,
		个人中心,
		违法快速查询,
		得到试用剩余时间,
		删除绑定车辆,
		申请试用VIP,
		提交意见反馈,
		获取桥梁列表,
		获取办案列表,
		查询办案信息,
		获取社区列表,
		获取警民交流列表,
		查询民警,
		发送警民交流消息,
		关联警员关系,
		获取个人信息,
		修改个人信息,
		修改密码,
		消息回执,
		取消关注,
		上传信息,
		上传附件,
		提交办案投诉,
		获取报警回复信息,
		提交报警回复信息,
		绑定设备,
		解绑设备,
	}
	
	ContextWrapper context;
	MySite4TransportChannelFactory transportChannelFactory;
	
	/**
	 * The channel factory is built once per factory instance and reused by every proxy that
	 * createProcessor hands out.
	 */
	public AndroidProcessorFactory(ContextWrapper context){
		this.context = context;
		this.transportChannelFactory = new MySite4TransportChannelFactory(this.context);
	}

	private boolean isLocal = false;
	@Override
	public Processor createProcessor(String processorId) {

		Processor proc = null;
		
		// A null processorId throws NullPointerException here.
		if (processorId.equals(ProcessorId.ExampleRyxxProcessor.name())) {
			proc = new com.aj.module.sample.TestProcessor();
		} else
		if(processorId.equals(ProcessorId.登陆验证.name())){
			proc = new TransportProxyProcessor().setTransportChannelFactory(this.transportChannelFactory);
			proc.setProcessorId(processorId);
		} else
		if (isLocal){
		} else 
		if (true){
			proc = new TransportProxyProcessor().setTransportChannelFactory(this.transportChannelFactory);
			proc.setProcessorId(processorId);
		}
		return proc;
	}

	
}
