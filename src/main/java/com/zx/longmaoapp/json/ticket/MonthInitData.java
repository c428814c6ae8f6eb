/*
 * Holds the details offered before a purchase: day counts, driver and vehicle identifiers,
 * departure time, distance, and several price figures. The free-seat count is an int while every
 * other field is a String, so numeric use of the rest needs parsing. Accessors read and write the
 * fields directly with no checks or derived values.
 */
package com.zx.longmaoapp.json.ticket;

/**
 * 可以购买当前列车的信息
 *
 */
public class MonthInitData {

	/**
	 * 当前月订剩余天数
	 */
	String leftDate;
	/**
	 * 当前月份总天数
	 */
	String totalDate;
	/**
	 * 发车人
	 */
	String carleader;
	/**
	 * 车牌
	 */
	String carlicense;
	/**
	 * 当期能预订席位 
	 */
	int currentvacantseat;
	/**
	 * 折扣前原价
	 */
	String discountpercent;
	/**
	 * 司机姓名
	 */
	String drivername;
	/**
	 * 司机电话
	 */
	String driverphone;
	/**
	 * 司机标识
	 */
	String driveruuid;
	/**
	 * 车队标识
	 */
	String entuuid;
	/**
	 * 发车时间
	 */
	String excutedate;
	/**
	 * 起点终点里程
	 */
	String fullkilometer;
	/**
	 * 微信促销价 (实际为折扣率)
	 */
	String fullprice;
	/**
	 * 如果没有车辆（即模板数据）则为12:00
	 */
	String fulltime;
	/**
	 * 当前月订是否开放  1 是 0 否
	 */			
	String isopenuuid;
	/**
	 * 原价
	 */
	String monthlyprice;
	/**
	 * 线路标识
	 */
	String lineuuid;
	/**
	 * 车辆标识
	 */
	String trainuuid;
	
	/**
	 * 折扣比率
	 */
	String per_percent;
	public String getCarleader() {
		return carleader;
	}
	public void setCarleader(String carleader) {
		this.carleader = carleader;
	}

	public String getCarlicense() {
		return carlicense;
	}
	public void setCarlicense(String carlicense) {
		this.carlicense = carlicense;
	}

	/**
	 * An int field defaults to 0, so a value never set reads the same as no free seats.
	 */
	public int getCurrentvacantseat() {
		return currentvacantseat;
	}
	/**
	 * Takes any int, including negatives; no range check is applied.
	 */
	public void setCurrentvacantseat(int currentvacantseat) {
		this.currentvacantseat = currentvacantseat;
	}
	/**
	 * discountpercent, fullprice, monthlyprice and per_percent are four independent strings;
	 * nothing here computes one from another.
	 */
	public String getDiscountpercent() {
		return discountpercent;
	}
	public void setDiscountpercent(String discountpercent) {
		this.discountpercent = discountpercent;
	}
	public String getDrivername() {
		return drivername;
	}
	public void setDrivername(String drivername) {
		this.drivername = drivername;
	}
	public String getDriverphone() {
		return driverphone;
	}
	public void setDriverphone(String driverphone) {
		this.driverphone = driverphone;
	}
	public String getDriveruuid() {
		return driveruuid;
	}
	public void setDriveruuid(String driveruuid) {
		this.driveruuid = driveruuid;
	}
	public String getEntuuid() {
		return entuuid;
	}
	public void setEntuuid(String entuuid) {
		this.entuuid = entuuid;
	}
	public String getExcutedate() {
		return excutedate;
	}
	public void setExcutedate(String excutedate) {
		this.excutedate = excutedate;
	}
	public String getFullkilometer() {
		return fullkilometer;
	}
	public void setFullkilometer(String fullkilometer) {
		this.fullkilometer = fullkilometer;
	}
	public String getFullprice() {
		return fullprice;
	}
	public void setFullprice(String fullprice) {
		this.fullprice = fullprice;
	}
	/**
	 * Returned as stored; the twelve o'clock value for template data is not applied here, so it
	 * must come from whoever sets the field.
	 */
	public String getFulltime() {
		return fulltime;
	}
	public void setFulltime(String fulltime) {
		this.fulltime = fulltime;
	}
	public String getIsopenuuid() {
		return isopenuuid;
	}
	public void setIsopenuuid(String isopenuuid) {
		this.isopenuuid = isopenuuid;
	}
	public String getMonthlyprice() {
		return monthlyprice;
	}
	public void setMonthlyprice(String monthlyprice) {
		this.monthlyprice = monthlyprice;
	}
	/**
	 * The accessor names keep the field's underscore, so bean-style property lookup sees the name
	 * per_percent.
	 */
	public String getPer_percent() {
		return per_percent;
	}
	public void setPer_percent(String per_percent) {
		this.per_percent = per_percent;
	}
	
	public String getLineuuid() {
		return lineuuid;
	}
	public void setLineuuid(String lineuuid) {
		this.lineuuid = lineuuid;
	}
	
	
	public String getTrainuuid() {
		return trainuuid;
	}
	public void setTrainuuid(String trainuuid) {
		this.trainuuid = trainuuid;
	}
	/**
	 * leftDate and totalDate are text; numeric use needs parsing, e.g. "12" and "30" become 12 of
	 * 30 days, and nothing checks leftDate against totalDate.
	 */
	public String getLeftDate() {
		return leftDate;
	}
	public void setLeftDate(String leftDate) {
		this.leftDate = leftDate;
	}
	public String getTotalDate() {
		return totalDate;
	}
	public void setTotalDate(String totalDate) {
		this.totalDate = totalDate;
	}
	
	
	
	
}
