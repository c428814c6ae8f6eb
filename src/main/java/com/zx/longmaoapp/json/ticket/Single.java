/*
 * Holds one single-trip offer: vehicle, driver and line identifiers, departure date, distance,
 * original and discounted price, opening flag and weekday. The seat count is an int and the rest
 * are strings; accessors read and write the fields with no checks.
 */
package com.zx.longmaoapp.json.ticket;

public class Single  {
	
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
	 * 发车时间
	 */
	String excutedate;
	/**
	 * 起点终点里程
	 */
	String fullkilometer;
	/**
	 * 优惠后价格
	 */
	String fullprice;
	/**
	 * 预计行驶时间
	 */
	String fulltime;
	/**
	 * 当前月订是否开放  1 是 0 否
	 */			
	String isopenuuid;
	/**
	 * 计划标识
	 */
	String lineoperationuuid;
	/**
	 * 线路标识
	 */
	String lineuuid;
	/**
	 * 原价
	 */
	String monthlyprice;
	/**
	 * 车辆标识
	 */
	String trainuuid;
	
	/**
	 * 周
	 */
	String weekDay;
	
	
	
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
	 * An unset int reads as 0, so a missing seat count looks the same as zero free seats.
	 */
	public int getCurrentvacantseat() {
		return currentvacantseat;
	}
	public void setCurrentvacantseat(int currentvacantseat) {
		this.currentvacantseat = currentvacantseat;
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
	/**
	 * fullprice and monthlyprice are independent strings; any saving shown must be computed by
	 * parsing both, e.g. "8" against "10" gives 2.
	 */
	public String getFullprice() {
		return fullprice;
	}
	public void setFullprice(String fullprice) {
		this.fullprice = fullprice;
	}
	public String getFulltime() {
		return fulltime;
	}
	public void setFulltime(String fulltime) {
		this.fulltime = fulltime;
	}
	/**
	 * The open flag is text; use "1".equals(getIsopenuuid()) so a null flag reads as not open.
	 */
	public String getIsopenuuid() {
		return isopenuuid;
	}
	public void setIsopenuuid(String isopenuuid) {
		this.isopenuuid = isopenuuid;
	}
	/**
	 * Named lineoperationuuid here while SingleData names its plan identifier operationuuid, so
	 * copying between the two types must map it by hand.
	 */
	public String getLineoperationuuid() {
		return lineoperationuuid;
	}
	public void setLineoperationuuid(String lineoperationuuid) {
		this.lineoperationuuid = lineoperationuuid;
	}
	public String getLineuuid() {
		return lineuuid;
	}
	public void setLineuuid(String lineuuid) {
		this.lineuuid = lineuuid;
	}
	public String getMonthlyprice() {
		return monthlyprice;
	}
	public void setMonthlyprice(String monthlyprice) {
		this.monthlyprice = monthlyprice;
	}
	public String getTrainuuid() {
		return trainuuid;
	}
	public void setTrainuuid(String trainuuid) {
		this.trainuuid = trainuuid;
	}
	/**
	 * Weekday is kept as text exactly as set; nothing derives it from excutedate.
	 */
	public String getWeekDay() {
		return weekDay;
	}
	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}
	
	
	
	
}
