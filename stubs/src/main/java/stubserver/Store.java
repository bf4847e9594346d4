// Stand-in for the app's server, which can't be had (see the class comment and README).
package stubserver;

import com.aj.frame.api.E;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.encoder.impl.JacksonEncoder;
import com.aj.frame.processor.AndroidProcessorFactory.ProcessorId;
import com.aj.pahn.frame.bean.AlarmAttachmentObj;
import com.aj.pahn.frame.bean.AlarmObj;
import com.aj.pahn.frame.bean.AlarmReplyObj;
import com.aj.pahn.frame.bean.BridgeObj;
import com.aj.pahn.frame.bean.CaseComplaintObj;
import com.aj.pahn.frame.bean.CaseObj;
import com.aj.pahn.frame.bean.ChangePasswordObj;
import com.aj.pahn.frame.bean.ChatSessionObj;
import com.aj.pahn.frame.bean.DeviceObj;
import com.aj.pahn.frame.bean.IndexScrollNews;
import com.aj.pahn.frame.bean.MessageObj;
import com.aj.pahn.frame.bean.PahnAttachInfo;
import com.aj.pahn.frame.bean.PahnCommunityInfo;
import com.aj.pahn.frame.bean.PhotoObj;
import com.aj.pahn.frame.bean.PhotoSortObj;
import com.aj.pahn.frame.bean.PoliceObj;
import com.aj.pahn.frame.bean.QuickQueryObj;
import com.aj.pahn.frame.bean.RequestListObj;
import com.aj.pahn.frame.bean.SubscribeObj;
import com.aj.pahn.frame.bean.SuggestionObj;
import com.aj.pahn.frame.bean.UploadObj;
import com.aj.pahn.frame.bean.UserChatAttachObj;
import com.aj.pahn.frame.bean.UserForgetPasswordObj;
import com.aj.pahn.frame.bean.UserInfoObj;
import com.aj.pahn.frame.bean.UserLoginObj;
import com.aj.pahn.frame.bean.UserRegisterObj;
import com.aj.pahn.frame.bean.WfxxQueryObj;
import com.aj.pahn.frame.bean.WfxxxqQueryObj;
import com.aj.pahn.frame.error.PahnErrors;
import com.aj.pahn.frame.error.PahnErrors.MyServiceErrors;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in for the app's server, which can't be had: its state, kept in memory and started from
 * the seed data (stubs/seed.json), and what each processor id the app calls does with it.
 * Replies carry the request's session (gid) in slot 0 and the CallResult in slot 1; errors have a
 * negative code and the message PahnErrors gives for it.
 */
public class Store {
	/** 种子数据 stubs/seed.json */
	public static class Seed {
		public String about;
		public List<User> users;
		public List<IndexScrollNews> news;
		public List<String> communities;
		public List<PoliceObj> officers;
		public List<CaseObj> cases;
		public List<BridgeObj> bridges;
		public List<PhotoSortObj> photos;
		public List<Vehicle> vehicles;
		public Map<String, Page> pages;
	}

	/** 用户: 密码为md5, 关注的报警(alarms)与案件(cases)的id */
	public static class User {
		public UserInfoObj info;
		public String password;
		public DeviceObj device;
		public List<Integer> alarms = new ArrayList<Integer>();
		public List<Integer> cases = new ArrayList<Integer>();
	}

	/** 车辆(号牌种类, 号牌号码, 发动机号)与它的违法记录 */
	public static class Vehicle {
		public String hpzl, hphm, fdjh;
		public List<WfxxxqQueryObj> violations;
	}

	/** 网页: 有items的为列表, 否则为详情(tel: 拨打电话, alarm: 我要报警); search为查询页所查的页 */
	public static class Page {
		public String title, text, tel, search;
		public boolean alarm;
		/** 线索编号: 详情页可提供线索 */
		public Integer clue;
		public List<Page> items;
	}

	/** 报警(或监督、可疑、线索)信息, 用户的回复与民警的回复(policeSent条已取走) */
	public static class Alarm {
		public int userId;
		public UploadObj upload;
		public AlarmObj obj;
		public List<AlarmReplyObj> userReplies = new ArrayList<AlarmReplyObj>();
		public List<AlarmReplyObj> policeReplies = new ArrayList<AlarmReplyObj>();
		public int policeSent;
	}

	/** 上传中的附件: 按段号(idx, 最后一段在最后)收到的内容 */
	public static class Attach {
		public PahnAttachInfo info;
		public TreeMap<Integer, byte[]> parts = new TreeMap<Integer, byte[]>();
	}

	public static class Chat {
		public int userId, policeId;
		public boolean fromPolice;
		public ChatSessionObj obj;
	}

	/** 给用户的消息(类型1交流, 2案件, 3报警), 消息回执后为已读 */
	public static class Msg {
		public int userId;
		public boolean read;
		public MessageObj obj;
	}

	/** 意见反馈(caseId为0)与办案投诉 */
	public static class Note {
		public int userId, caseId;
		public String content;
	}

	public final String web;
	public final Seed seed;
	/** 用户, 以手机号码为键 */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** 登录会话: gid到用户id(游客为0) */
	public final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/** 已下发的验证码(注册的初始密码, 忘记密码的新密码), 以手机号码为键 */
	public final Map<String, String> codes = new HashMap<String, String>();
	public final Map<Integer, Alarm> alarms = new LinkedHashMap<Integer, Alarm>();
	public final Map<Long, Attach> attachs = new HashMap<Long, Attach>();
	public final List<Chat> chats = new ArrayList<Chat>();
	public final List<Msg> messages = new ArrayList<Msg>();
	public final List<Note> feedback = new ArrayList<Note>();
	public final List<Note> complaints = new ArrayList<Note>();
	/** 网页根地址下files/中的文件: 附件、交流附件与实景照片 */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Random random = new Random();

	public Store(String web, File seedFile) throws IOException {
		this.web = web;
		seed = new ObjectMapper().readValue(seedFile, Seed.class);
		for (User u : seed.users) {
			u.password = md5(u.password);
			users.put(u.info.getMobile(), u);
		}
		for (IndexScrollNews n : seed.news) {
			n.setUrl(web + n.getUrl());
		}
		int n = 0;
		for (PhotoSortObj s : seed.photos) {
			for (PhotoObj p : s.getPhotos()) {
				int rgb = Color.HSBtoRGB(n * 0.17f, 0.5f, 0.8f);
				files.put("photo/" + n + ".png", png(480, 360, rgb));
				files.put("photo/" + n + "s.png", png(96, 72, rgb));
				p.setSid(s.getSid());
				p.setUrl(web + "files/photo/" + n + ".png");
				p.setSurl(web + "files/photo/" + n++ + "s.png");
			}
		}
		// 语音(2)与视频(3)附件的缩略图
		files.put("thumb2.png", png(96, 72, 0x3a7d44));
		files.put("thumb3.png", png(96, 72, 0x7d3a6b));
	}

	/** 处理一次调用, 应答沿用请求的会话 */
	public synchronized AJOutData call(AJInData in) {
		if (in.getSessionData() == null) {
			in.setSessionData(new AJFrameSessionData());
		}
		Object o = in.getFirstData();
		ProcessorId id;
		try {
			id = ProcessorId.valueOf(in.getTargetProcessorId());
		} catch (RuntimeException e) {
			return in.createAJOutData(E.Proc.NotImplemented);
		}
		switch (id) {
		case 登录:
			return login(in, (UserLoginObj) o);
		case 注册:
			return register(in, (UserRegisterObj) o);
		case 获取初始密码:
		case 忘记密码:
			return code(in, id, ((UserForgetPasswordObj) o).getMobile());
		default:
		}
		Integer uid = sessions.get(in.getSessionData().getGid());
		if (uid == null) {
			return fail(in, MyServiceErrors.ERROR_USER_LOGIN_EXPIRY);
		}
		User u = user(uid);
		switch (id) {
		case 获取首页滚动新闻:
			return in.createAJOutData(page(seed.news, (RequestListObj) o));
		case 获取桥梁列表:
			return in.createAJOutData(seed.bridges);
		case 获取实景照片:
			return in.createAJOutData(seed.photos);
		case 获取社区列表:
			String name = ((PahnCommunityInfo) o).getName() == null ? "" : ((PahnCommunityInfo) o).getName().trim();
			List<PahnCommunityInfo> found = new ArrayList<PahnCommunityInfo>();
			for (String c : seed.communities) {
				if (c.contains(name)) {
					PahnCommunityInfo info = new PahnCommunityInfo();
					info.setName(c);
					found.add(info);
				}
			}
			return in.createAJOutData(found);
		case 查询民警:
			PoliceObj q = (PoliceObj) o;
			List<PoliceObj> police = new ArrayList<PoliceObj>();
			for (PoliceObj p : seed.officers) {
				if (q.getPoliceNo() != null ? p.getPoliceNo().equals(q.getPoliceNo().trim()) : p.getCommunity().equals(q.getCommunity())) {
					police.add(p);
				}
			}
			return in.createAJOutData(police);
		case 车辆违法查询:
			return in.createAJOutData(violations((QuickQueryObj) o));
		case 上传信息:
			return upload(in, uid, (UploadObj) o);
		case 上传附件:
			return attach(in, (PahnAttachInfo) o);
		case 提交意见反馈:
			feedback.add(note(uid, 0, ((SuggestionObj) o).getContent()));
			return in.createAJOutData(E.Ok, "意见反馈已提交");
		// 游客的交流列表为空
		case 获取警民交流列表:
			Set<PoliceObj> chatted = new LinkedHashSet<PoliceObj>();
			for (int i = chats.size() - 1; i >= 0; i--) {
				if (chats.get(i).userId == uid) {
					chatted.add(officer(chats.get(i).policeId));
				}
			}
			return in.createAJOutData(new ArrayList<PoliceObj>(chatted));
		case 获取消息:
			List<MessageObj> unread = new ArrayList<MessageObj>();
			for (Msg m : messages) {
				if (m.userId == uid && uid != 0 && !m.read) {
					unread.add(m.obj);
				}
			}
			return in.createAJOutData(unread);
		default:
		}
		if (u == null) {
			return fail(in, MyServiceErrors.ERROR_USER_IS_NOT_EXIST);
		}
		switch (id) {
		case 获取个人信息:
			return in.createAJOutData(info(u));
		case 修改个人信息:
			UserRegisterObj r = (UserRegisterObj) o;
			u.info.setRealName(r.getRealName());
			u.info.setIdCard(r.getIdCard());
			u.info.setIsHearingImpaired(r.getIsHearingImpaired());
			return in.createAJOutData(E.Ok, "信息修改成功", info(u));
		case 修改密码:
			ChangePasswordObj c = (ChangePasswordObj) o;
			if (c.getOldPass() == null || c.getOldPass().length() == 0) {
				return fail(in, MyServiceErrors.ERROR_USER_LOGIN_OLD_PWD_ISNULL);
			}
			if (!c.getOldPass().equals(u.password)) {
				return fail(in, MyServiceErrors.ERROR_USER_LOGIN_OLD_PWD_WRONG);
			}
			u.password = c.getNewPass();
			return in.createAJOutData(E.Ok, "密码修改成功");
		case 绑定设备:
			u.device = (DeviceObj) o;
			return in.createAJOutData(E.Ok, "设备绑定成功");
		case 取消关注:
			SubscribeObj s = (SubscribeObj) o;
			List<Integer> followed = s.getType() == 2 ? u.cases : s.getType() == 3 ? u.alarms : new ArrayList<Integer>();
			if (!followed.remove((Integer) s.getInfoId())) {
				return fail(in, MyServiceErrors.ERROR_UN_SUBSCRIBEPROCESSOR_FAIL);
			}
			return in.createAJOutData(E.Ok, "已取消关注");
		case 获取报警回复信息:
			List<AlarmReplyObj> replies = new ArrayList<AlarmReplyObj>();
			for (Alarm a : alarms.values()) {
				if (a.userId == uid) {
					replies.addAll(a.policeReplies.subList(a.policeSent, a.policeReplies.size()));
					a.policeSent = a.policeReplies.size();
				}
			}
			return in.createAJOutData(replies);
		case 提交报警回复信息:
			AlarmReplyObj reply = (AlarmReplyObj) o;
			Alarm alarm = reply.getAlarmId() != null && reply.getAlarmId().matches("\\d+") ? alarms.get(Integer.valueOf(reply.getAlarmId())) : null;
			if (alarm == null || alarm.userId != uid) {
				return fail(in, MyServiceErrors.ERROR_ALARM_REPLY_SUBMIT_FAIL);
			}
			if (reply.getSendTime() == null) {
				reply.setSendTime(new Date());
			}
			alarm.userReplies.add(reply);
			return in.createAJOutData(E.Ok, "回复已提交", reply);
		case 发送警民交流消息:
			return chat(in, uid, (ChatSessionObj) o);
		case 获取办案列表:
			List<CaseObj> cases = new ArrayList<CaseObj>();
			for (int caseId : u.cases) {
				cases.add(kase(caseId));
			}
			return in.createAJOutData(page(cases, (RequestListObj) o));
		case 查询办案信息:
			String caseNo = ((CaseObj) o).getCaseNo() == null ? "" : ((CaseObj) o).getCaseNo().trim();
			for (CaseObj k : seed.cases) {
				if (k.getCaseNo().equals(caseNo)) {
					if (!u.cases.contains(k.getCaseId())) {
						u.cases.add(k.getCaseId());
					}
					return in.createAJOutData(k);
				}
			}
			return in.createAJOutData(E.Ok, "没有查询到该案件信息");
		case 提交办案投诉:
			CaseComplaintObj complaint = (CaseComplaintObj) o;
			if (kase(complaint.getCaseId()) == null) {
				return fail(in, MyServiceErrors.ERROR_CASE_COMPLAIN_SUBMIT_FAIL);
			}
			if (complaint.getContent() == null || complaint.getContent().trim().length() == 0) {
				return fail(in, MyServiceErrors.ERROR_PARAM_ISNULL);
			}
			complaints.add(note(uid, complaint.getCaseId(), complaint.getContent()));
			return in.createAJOutData(E.Ok, "投诉已提交");
		case 消息回执:
			List<Object> received = new ArrayList<Object>();
			for (Object item : in.getDatas()) {
				if (item instanceof List) {
					received.addAll((List<?>) item);
				} else {
					received.add(item);
				}
			}
			JacksonEncoder json = new JacksonEncoder();
			for (Object item : received) {
				MessageObj m = (MessageObj) json.decode(json.encode(item), MessageObj.class);
				for (Msg x : messages) {
					if (m != null && x.userId == uid && x.obj.getType() == m.getType() && key(x.obj) == key(m)) {
						x.read = true;
					}
				}
			}
			return in.createAJOutData(E.Ok, "已收到");
		default:
			return in.createAJOutData(E.Proc.NotImplemented);
		}
	}

	private AJOutData login(AJInData in, UserLoginObj o) {
		User u = users.get(o.getMobile());
		if ("guest".equals(o.getMobile()) && md5("guest").equals(o.getPassword())) {
			return session(in, 0, null);
		}
		if (u == null) {
			return fail(in, MyServiceErrors.ERROR_USER_LOGIN_NOT_EXIST);
		}
		if (!u.password.equals(o.getPassword())) {
			return fail(in, MyServiceErrors.ERROR_USER_LOGIN_PWD_WRONG);
		}
		return session(in, u.info.getUserId(), info(u));
	}

	/** 注册: 密码须为获取初始密码所下发初始密码的md5 */
	private AJOutData register(AJInData in, UserRegisterObj o) {
		String code = codes.get(o.getMobile());
		if (users.containsKey(o.getMobile())) {
			return fail(in, MyServiceErrors.ERROR_USER_LOGIN_IS_EXIST);
		}
		if (code == null) {
			return fail(in, MyServiceErrors.ERROR_USER_REG_RANDOM_CODE_EXPIRY);
		}
		if (!md5(code).equals(o.getPassword())) {
			return fail(in, MyServiceErrors.ERROR_USER_REG_RANDOM_CODE_WRONG);
		}
		codes.remove(o.getMobile());
		User u = new User();
		u.info = new UserInfoObj();
		u.info.setUserId(users.size() + 1);
		u.info.setMobile(o.getMobile());
		u.info.setIsHearingImpaired(o.getIsHearingImpaired());
		u.password = o.getPassword();
		users.put(o.getMobile(), u);
		return session(in, u.info.getUserId(), info(u));
	}

	/** 获取初始密码(未注册的号码)或忘记密码(已注册的号码, 新密码即为此码): 6位数字, 为第一个数据 */
	private AJOutData code(AJInData in, ProcessorId id, String mobile) {
		if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
			return fail(in, MyServiceErrors.ERROR_USER_REG_PHONE_FORMAT);
		}
		User u = users.get(mobile);
		if (id == ProcessorId.获取初始密码 && u != null) {
			return fail(in, MyServiceErrors.ERROR_USER_LOGIN_IS_EXIST);
		}
		if (id == ProcessorId.忘记密码 && u == null) {
			return fail(in, MyServiceErrors.ERROR_USER_LOGIN_NOT_EXIST);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		if (u != null) {
			u.password = md5(code);
		}
		return in.createAJOutData(E.Ok, "验证码已下发", code);
	}

	/** 登录成功: 新的gid放进应答的会话 */
	private AJOutData session(AJInData in, int uid, UserInfoObj info) {
		String gid = UUID.randomUUID().toString();
		sessions.put(gid, uid);
		in.getSessionData().setGid(gid);
		return in.createAJOutData(E.Ok, "登录成功", info);
	}

	private AJOutData upload(AJInData in, int uid, UploadObj o) {
		Alarm a = new Alarm();
		a.userId = uid;
		a.upload = o;
		a.obj = new AlarmObj();
		a.obj.setInfoId(alarms.size() + 1);
		a.obj.setDetailStatus(1);
		a.obj.setTextInfo(o.getTextInfo());
		a.obj.setAlarmType(o.getAlarmType());
		a.obj.setPubTime(new Date());
		a.obj.setAttachments(new ArrayList<AlarmAttachmentObj>());
		alarms.put(a.obj.getInfoId(), a);
		if (user(uid) != null) {
			user(uid).alarms.add(a.obj.getInfoId());
		}
		return in.createAJOutData(E.Ok, "提交成功", a.obj);
	}

	/**
	 * 上传附件: 整个文件一次上传, 或分段(isUploadBreak)上传, 段号idx为0,1,..., 最后一段为-1, 后续段带回
	 * 第一段应答的id. 收齐后拼成文件, 作为报警的附件从网页根地址下files/attach/提供.
	 */
	private AJOutData attach(AJInData in, PahnAttachInfo p) {
		Alarm a = alarms.get((int) p.getAlarmId());
		boolean later = p.getIsUploadBreak() && p.getIdx() != 0;
		Attach t = later ? attachs.get(p.getId()) : new Attach();
		if (a == null) {
			return fail(in, MyServiceErrors.ERROR_ALARM_OBJECT_ISNULL);
		}
		if (p.getContent() == null || p.getContent().length() == 0) {
			return fail(in, MyServiceErrors.ERROR_ALARM_ATTACH_CONTENT_ISNULL);
		}
		if (t == null || later && t.info.getAlarmId() != p.getAlarmId()) {
			return fail(in, MyServiceErrors.ERROR_ALARM_ATTACH_UPLOAD_FAIL);
		}
		if (!later) {
			String suffix = p.getAttsuffix() == null ? "" : p.getAttsuffix().replaceFirst("^\\.", "");
			t.info = new PahnAttachInfo();
			t.info.setId(attachs.size() + 1);
			t.info.setAlarmId(p.getAlarmId());
			t.info.setAtttype(p.getAtttype());
			t.info.setAttsuffix(suffix);
			t.info.setAttindex(p.getAttindex());
			t.info.setAttaddress(web + "files/attach/" + t.info.getId() + "." + suffix);
			t.info.setCreatetime(new Date());
			attachs.put(t.info.getId(), t);
		}
		t.parts.put(p.getIsUploadBreak() && p.getIdx() >= 0 ? p.getIdx() : Integer.MAX_VALUE, Base64.getMimeDecoder().decode(p.getContent()));
		if (!p.getIsUploadBreak() || p.getIdx() == -1) {
			Integer before = t.parts.lowerKey(Integer.MAX_VALUE);
			if (before != null && before != t.parts.size() - 2) {
				return fail(in, MyServiceErrors.ERROR_ALARM_ATTACH_UPLOAD_FAIL);
			}
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			for (byte[] b : t.parts.values()) {
				file.write(b, 0, b.length);
			}
			String url = t.info.getAttaddress();
			files.put(url.substring(web.length() + "files/".length()), file.toByteArray());
			AlarmAttachmentObj att = new AlarmAttachmentObj();
			att.setInfoId(a.obj.getInfoId());
			att.setAttachmentUrl(url);
			att.setSuffix(t.info.getAttsuffix());
			att.setThumbImage("1".equals(t.info.getAtttype()) ? url : web + "files/thumb" + t.info.getAtttype() + ".png");
			a.obj.getAttachments().add(att);
		}
		return in.createAJOutData(E.Ok, "上传成功", t.info);
	}

	/** 发送警民交流消息: 附件内容存为文件, 应答为存下的消息 */
	private AJOutData chat(AJInData in, int uid, ChatSessionObj o) {
		if (officer(o.getTargetId()) == null) {
			return fail(in, MyServiceErrors.ERROR_POLICE_CHAT_IS_NULL);
		}
		o.setFromId(uid);
		if (o.getSendTime() == null) {
			o.setSendTime(new Date());
		}
		UserChatAttachObj att = o.getAttObj();
		if (att != null && att.getContent() != null) {
			String name = "chat/" + (chats.size() + 1) + "." + (att.getAttsuffix() == null ? "" : att.getAttsuffix().replaceFirst("^\\.", ""));
			files.put(name, Base64.getMimeDecoder().decode(att.getContent()));
			att.setContent(null);
			att.setChatId((long) chats.size() + 1);
			att.setAttaddress(web + "files/" + name);
		}
		Chat c = new Chat();
		c.userId = uid;
		c.policeId = o.getTargetId();
		c.obj = o;
		chats.add(c);
		return in.createAJOutData(E.Ok, "发送成功", o);
	}

	private WfxxQueryObj violations(QuickQueryObj q) {
		WfxxQueryObj w = new WfxxQueryObj();
		String fdjh = q.getFdjh() == null ? "" : q.getFdjh().trim().toUpperCase();
		w.setCard(q.getHphm());
		w.setWfxxxq(new ArrayList<WfxxxqQueryObj>());
		for (Vehicle v : seed.vehicles) {
			if (v.hpzl.equals(q.getHpzl()) && v.hphm.equalsIgnoreCase(q.getHphm()) && fdjh.length() > 0 && v.fdjh.toUpperCase().endsWith(fdjh)) {
				w.getWfxxxq().addAll(v.violations);
			}
		}
		for (WfxxxqQueryObj x : w.getWfxxxq()) {
			w.setSum(w.getSum() + x.getSection());
			w.setIntegral(w.getIntegral() + x.getFraction());
		}
		w.setNum(w.getWfxxxq().size());
		return w;
	}

	/** 民警一方: 民警给用户发交流消息, 用户的获取消息中有一条类型1的消息 */
	public synchronized ChatSessionObj policeChat(int policeId, int userId, String text) {
		Chat c = new Chat();
		c.userId = userId;
		c.policeId = policeId;
		c.fromPolice = true;
		c.obj = new ChatSessionObj();
		c.obj.setFromId(policeId);
		c.obj.setTargetId(userId);
		c.obj.setChatContent(text);
		c.obj.setContentType(1);
		c.obj.setSendTime(new Date());
		chats.add(c);
		message(userId, 1).setChatObj(c.obj);
		return c.obj;
	}

	/** 民警一方: 报警的处置状态(detailStatus)与回复(可为null), 报警人得到类型3的消息 */
	public synchronized void alarmUpdate(int alarmId, int status, String reply) {
		Alarm a = alarms.get(alarmId);
		a.obj.setDetailStatus(status);
		if (reply != null) {
			AlarmReplyObj r = new AlarmReplyObj();
			r.setAlarmId("" + alarmId);
			r.setContent(reply);
			r.setSendTime(new Date());
			a.policeReplies.add(r);
		}
		message(a.userId, 3).setAlarmObj(a.obj);
	}

	/** 民警一方: 案件的新状态, 关注该案件的用户得到类型2的消息 */
	public synchronized void caseUpdate(int caseId, String status) {
		kase(caseId).setStatus(status);
		for (User u : users.values()) {
			if (u.cases.contains(caseId)) {
				message(u.info.getUserId(), 2).setCaseObj(kase(caseId));
			}
		}
	}

	private MessageObj message(int userId, int type) {
		Msg m = new Msg();
		m.userId = userId;
		m.obj = new MessageObj();
		m.obj.setType(type);
		messages.add(m);
		return m.obj;
	}

	/** 消息所指的交流对象、案件或报警 */
	private static int key(MessageObj m) {
		return m.getType() == 1 ? m.getChatObj().getFromId() : m.getType() == 2 ? m.getCaseObj().getCaseId() : m.getAlarmObj().getInfoId();
	}

	private UserInfoObj info(User u) {
		List<AlarmObj> a = new ArrayList<AlarmObj>();
		for (int id : u.alarms) {
			a.add(alarms.get(id).obj);
		}
		List<CaseObj> c = new ArrayList<CaseObj>();
		for (int id : u.cases) {
			c.add(kase(id));
		}
		u.info.setAlarms(a);
		u.info.setCases(c);
		return u.info;
	}

	public User user(int userId) {
		for (User u : users.values()) {
			if (u.info.getUserId() == userId) {
				return u;
			}
		}
		return null;
	}

	private PoliceObj officer(int policeId) {
		for (PoliceObj p : seed.officers) {
			if (p.getPoliceId() == policeId) {
				return p;
			}
		}
		return null;
	}

	private CaseObj kase(int caseId) {
		for (CaseObj k : seed.cases) {
			if (k.getCaseId() == caseId) {
				return k;
			}
		}
		return null;
	}

	private static Note note(int userId, int caseId, String content) {
		Note n = new Note();
		n.userId = userId;
		n.caseId = caseId;
		n.content = content;
		return n;
	}

	private static <T> List<T> page(List<T> all, RequestListObj r) {
		int from = Math.min(Math.max(r.getPageNum() - 1, 0) * r.getPageSize(), all.size());
		return new ArrayList<T>(all.subList(from, Math.min(from + r.getPageSize(), all.size())));
	}

	private static AJOutData fail(AJInData in, int code) {
		return in.createAJOutData(code, PahnErrors.getMessage(code));
	}

	/** 小写十六进制的MD5(UTF-8) */
	public static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] png(int w, int h, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
