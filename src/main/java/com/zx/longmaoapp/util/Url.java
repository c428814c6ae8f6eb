/*
 * Holds the app's network endpoint addresses as string constants. Each one is built by appending a
 * relative path such as "1101.json" to MAIN, so changing MAIN moves every endpoint built on it.
 * TIME_BUS is the one entry that does not use MAIN and sits on a separate host. ALIPAY is the one
 * entry ending in .html rather than .json.
 */
package com.zx.longmaoapp.util;

/**
 * 所有的网络请求URL统一在此处
 */
public class Url {
	/**
	 * Base prefix ending in a slash, so each relative path below is appended without a leading
	 * slash. For example, MAIN + "1101.json" puts 1101.json directly after the last slash. These
	 * are compile-time constants, so Java inlines them into classes that read them, and those
	 * classes must be recompiled when MAIN changes.
	 */
	public static final String MAIN = "http://www.app-server.example/appPassenger/";
	/***获取验证码*/
	public static final String SMSCODE = MAIN + "1101.json";
	/**注册登录*/
	public static final String LOGIN = MAIN + "1102.json";
	/**退出登录*/
	public static final String GET_OUT = MAIN + "1103.json";
	/**附近客运班线查询*/
	public static final String NEAR_BUSLINE = MAIN + "busline/2103.json";
	/**班线搜索*/
	public static final String SEARCH_LINE = MAIN + "busline/2102.json";
	/**实时车辆查询*/
	public static final String TIME_BUS = "http://bus.app-server.example/appRealBus/busline/2105.json";
	/**获取交易码和分隔符的表*/
	public static final String TRADE_DIC = MAIN + "9001.json";
	/**添加个人信息*/
	public static final String PERSONAL_SET = MAIN + "center/settings/1201.json";
	/**头像修改并上传*/
	public static final String HEAD_UPLODE = MAIN + "center/settings/1203.json";
	/**昵称修改*/
	public static final String NICK_NAME = MAIN + "center/settings/1204.json";
	/**性别修改*/
	public static final String SEX_SET = MAIN + "center/settings/1205.json";
	/**年龄修改*/
	public static final String AGE = MAIN + "center/settings/1206.json";
	/**手机号码检测*/
	public static final String PHONE_TEST = MAIN + "center/settings/1207.json";
	/**手机号码修改*/
	public static final String PHONE_SAVE = MAIN + "center/settings/1208.json";
	/**签名修改*/
	public static final String SIGN = MAIN + "center/settings/1209.json";
	/**工作交易修改*/
	public static final String TRADE = MAIN + "center/settings/1210.json";
	/**工作单位修改*/
	public static final String COMPANY = MAIN + "center/settings/1211.json";
	
	/**客运查票*/
	public static final String TICKET_INFO = MAIN + "operation/ticket/2201.json";
	
	/**获取我的约车单*/
	public static final String GET_WAIT = MAIN + "busline/travel/2202.json";
	/**取消我的约车单*/
	public static final String CANEL_WAIT = MAIN + "busline/travel/2203.json";
	/**改变正在进行的订单的状态*/
	public static final String GET_ORDER = MAIN + "busline/travel/2204.json";
	/**支付宝付款查询*/
	public static final String PAY_INFO = MAIN + "busline/travel/2205.json";
	/**支付宝付款生成单号*/
	public static final String ALIPAY = MAIN + "busline/travel/2206.html";
	
	/**认证*/
	public static final String ATTESTATION = MAIN + "center/settings/1213.json";
	/**身份状态查询*/
	public static final String PERSON_STATUS = MAIN + "center/settings/1212.json";
	/**
	 * Has no label. It sits directly under busline/ beside 2102 and 2103, which SEARCH_LINE and
	 * NEAR_BUSLINE use, rather than under busline/travel.
	 */
	public static final String FAST_INSPECT = MAIN + "busline/2104.json";
	/**获取行程信息*/
	public static final String INSPECT_LIST = MAIN + "center/travel/1301.json";
	/**获取我的行程详情*/
	public static final String INSPECT_DETAIL = MAIN + "center/travel/1302.json";
	/**
	 * Has no label. It belongs to the center/travel group and is numbered between INSPECT_DETAIL
	 * (1302) and RETURN_TICKET (1304).
	 */
	public static final String INSPECT_GET = MAIN + "center/travel/1303.json";
	/**退票*/
	public static final String RETURN_TICKET = MAIN + "center/travel/1304.json";
	/**购票记录*/
	public static final String BUY_RECORDING = MAIN + "center/travel/1305.json";
	/**日历数据*/
	public static final String CALENDAR = MAIN + "center/travel/1306.json";
	/**获取等待评价订单*/
	public static final String WAITING_LIST = MAIN + "center/travel/1307.json";
	/**评价详情*/
	public static final String EVALUATE_DETAIL = MAIN + "center/travel/1310.json";
	/**评价提交*/
	public static final String EVALUATE_COMIT = MAIN + "center/travel/1311.json";
	/**获取待评价列表*/
	public static final String WAIT_EVALUATE_LIST = MAIN + "center/travel/1309.json";
	
	/**我的钱包*/
	public static final String MY_WALLET =  MAIN + "center/wallet/1701.json";
	/**优惠券*/
	public static final String COUPON_DETAIL =  MAIN + "center/wallet/1705.json";
	/**我的余额*/
	public static final String MY_BANLANCE =  MAIN + "center/wallet/1702.json";
	/**获取现金申请*/
	public static final String GET_CASH_INIT =  MAIN + "center/wallet/1703.json";
	/**提交现金申请*/
	public static final String GET_CASH_COMMIT =  MAIN + "center/wallet/1704.json";
	
	/**用户意见*/
	public static final String FEED_BACK =  MAIN + "center/prize/1601.json";
	/**微信分享得积分*/
	public static final String SHARE_WECHAT=  MAIN + "center/prize/1602.json";
	/**定制班线的展示*/
	public static final String CUSTOM_LINE_INFO=  MAIN + "center/askfor/1401.json";
	/**定制班线提交*/
	public static final String CUSTOM_LINE_SUB=  MAIN + "center/askfor/1402.json";
	/**消息中心*/
	public static final String GET_MSGCENTRE=  MAIN + "center/message/1501.json";
}
