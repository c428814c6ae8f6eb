/*
 * Gson target for the single data object of many different replies. Each reply fills only the
 * fields whose JSON keys it contains, and every other field stays null. Gson matches fields to
 * keys by exact name, so renaming a field makes it silently stay null. Numeric values such as age,
 * predeposit and amount arrive as strings and are returned unchanged.
 */
package com.zx.longmaoapp.json;

/**
 * JsonData2.data：各接口返回的单个对象，字段名即服务器的json键，没有的字段为null
 */
public class JsonData3 {
	/**
	 * 登录 1102：用户uuid；下单 2204：订单uuid
	 */
	String uuid;
	/**
	 * 个人资料 1201（提现 1703 也用 username、validatestate）
	 */
	String avatar;
	/**
	 * Profile and withdrawal fields are null in replies from other requests.
	 */
	String petname;
	String sex;
	String age;
	String sign;
	String company;
	String occupation;
	String industry;
	String validatestate;
	String username;
	String identitycard;
	/**
	 * 钱包 1701 / 下单 2204：余额、优惠劵
	 */
	String predeposit;
	String noUsedCoupon;
	String usedCoupon;
	String amount;
	String couponPassengeruuid;
	/**
	 * 微信支付 2205（sign也用于个人签名）
	 */
	String partnerid;
	String prepayid;
	String noncestr;
	String timestamp;
	/**
	 * 车票：快速检票 2104 / 行程详情 1310
	 */
	String carlicense;
	String excutedate;
	String expecttickettime;
	String startSiteName;
	String endSiteName;
	String chamelen;
	String driverphone;
	String actualpaymoney;
	String seatamount;
	String lineuuid;
	String isopenuuid;
	String ordertype;
	/**
	 * 定制班线 1401
	 */
	String startsite;
	String endsite;
	String askfordeparttime;

	public String getUuid() {
		return uuid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPetname() {
		return petname;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	/**
	 * One field serves two replies: a profile's personal signature and a payment's sign, so which
	 * meaning it holds depends on the request that produced this object.
	 */
	public String getSign() {
		return sign;
	}

	public String getCompany() {
		return company;
	}

	public String getOccupation() {
		return occupation;
	}

	public String getIndustry() {
		return industry;
	}

	public String getValidatestate() {
		return validatestate;
	}

	public String getUsername() {
		return username;
	}

	public String getIdentitycard() {
		return identitycard;
	}

	public String getPredeposit() {
		return predeposit;
	}

	public String getNoUsedCoupon() {
		return noUsedCoupon;
	}

	public String getUsedCoupon() {
		return usedCoupon;
	}

	public String getAmount() {
		return amount;
	}

	public String getCouponPassengeruuid() {
		return couponPassengeruuid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getCarlicense() {
		return carlicense;
	}

	public String getExcutedate() {
		return excutedate;
	}

	public String getExpecttickettime() {
		return expecttickettime;
	}

	public String getStartSiteName() {
		return startSiteName;
	}

	public String getEndSiteName() {
		return endSiteName;
	}

	public String getChamelen() {
		return chamelen;
	}

	public String getDriverphone() {
		return driverphone;
	}

	public String getActualpaymoney() {
		return actualpaymoney;
	}

	public String getSeatamount() {
		return seatamount;
	}

	public String getLineuuid() {
		return lineuuid;
	}

	public String getIsopenuuid() {
		return isopenuuid;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public String getStartsite() {
		return startsite;
	}

	public String getEndsite() {
		return endsite;
	}

	public String getAskfordeparttime() {
		return askfordeparttime;
	}
}
