/*
 * Flat record of String fields, used as the element type of JsonList's data list. It mixes many
 * unrelated groups of values in one class. Every field has a plain getter and setter that store
 * and return the value unchanged. An instance may have only some fields filled, and the rest read
 * back null. Nothing here parses, validates or links related fields, so callers convert the text
 * and check for null themselves.
 */
package com.zx.longmaoapp.json;

public class JsonData {
	String excutedate;
	String travelorderuuid;
	String traveluuid;
	String lineuuid;
	String isopenuuid;
	String expecttickettime;
	String starttime;
	String paystateName;
	String ordertypeName;
	String predeposittypeName;
	/**
	 * Kept as text, so a string comparison puts "10" before "9". Parse it before ordering
	 * numerically.
	 */
	String stationOrder;
	/**
	 * lat and lon are text. Double.parseDouble throws NumberFormatException on malformed text and
	 * NullPointerException when the field is unset.
	 */
	String lat;
	String lon;
	String optime;
	/**
	 * actualpaymoney, amount and trademoney keep the exact text received, so "12.50" stays "12.50"
	 * with its trailing zero. No numeric conversion happens here.
	 */
	String actualpaymoney;
	String startSiteName;
	String endSiteName;
	String title;
	String message;
	/**
	 * type and typeName are separate fields, as are dictCode and dictName. Setting one never
	 * updates its partner, so the pair can disagree.
	 */
	String type;
	String passengeruuid;
	String typeName;
	String amount;
	String purpose;
	String dueDate;
	String tradereason;
	String trademoney;
	String cretime;
	String tradename;
	String transactionbackcode;
	String travelorderpayuuid;
	/**
	 * The upper-case name is kept as is; its setter depends on the parameter spelling differing
	 * from it in case.
	 */
	String REGDATE;
	String dictCode;
	String dictName;
	
	/**
	 * Strings are immutable, so callers cannot change this object through a returned value.
	 */
	public String getTravelorderpayuuid() {
		return travelorderpayuuid;
	}

	public void setTravelorderpayuuid(String travelorderpayuuid) {
		this.travelorderpayuuid = travelorderpayuuid;
	}

	public String getDictCode() {
		return dictCode;
	}

	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public String getREGDATE() {
		return REGDATE;
	}

	/**
	 * Assigns without "this." because the parameter rEGDATE differs from REGDATE only in case. If
	 * the parameter were renamed REGDATE, it would shadow the field and the assignment would do
	 * nothing.
	 */
	public void setREGDATE(String rEGDATE) {
		REGDATE = rEGDATE;
	}

	public String getPassengeruuid() {
		return passengeruuid;
	}

	public void setPassengeruuid(String passengeruuid) {
		this.passengeruuid = passengeruuid;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * These fields sit between methods, which Java allows. Declaration order affects neither the
	 * accessors nor the defaults, and all start null.
	 */
	String staticNextStationDistance;
	String spotMileage;
	String nextStationName;
	/**
	 * nextStationDistance and staticNextStationDistance are stored independently; nothing here
	 * derives one from the other.
	 */
	String nextStationDistance;

	public String getStaticNextStationDistance() {
		return staticNextStationDistance;
	}

	public void setStaticNextStationDistance(String staticNextStationDistance) {
		this.staticNextStationDistance = staticNextStationDistance;
	}

	public String getSpotMileage() {
		return spotMileage;
	}

	public void setSpotMileage(String spotMileage) {
		this.spotMileage = spotMileage;
	}

	public String getNextStationName() {
		return nextStationName;
	}

	public void setNextStationName(String nextStationName) {
		this.nextStationName = nextStationName;
	}

	public String getNextStationDistance() {
		return nextStationDistance;
	}

	public void setNextStationDistance(String nextStationDistance) {
		this.nextStationDistance = nextStationDistance;
	}

	public String getVehicleCode() {
		return vehicleCode;
	}

	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}

	/**
	 * Declared after its own accessors, which still compile because a field is visible throughout
	 * its class body.
	 */
	String vehicleCode;
	public String getStationOrder() {
		return stationOrder;
	}

	public void setStationOrder(String stationOrder) {
		this.stationOrder = stationOrder;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getOptime() {
		return optime;
	}

	public void setOptime(String optime) {
		this.optime = optime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTravelorderuuid() {
		return travelorderuuid;
	}

	public void setTravelorderuuid(String travelorderuuid) {
		this.travelorderuuid = travelorderuuid;
	}

	public String getIsopenuuid() {
		return isopenuuid;
	}

	public void setIsopenuuid(String isopenuuid) {
		this.isopenuuid = isopenuuid;
	}

	public String getLineuuid() {
		return lineuuid;
	}

	public void setLineuuid(String lineuuid) {
		this.lineuuid = lineuuid;
	}

	public String getTraveluuid() {
		return traveluuid;
	}

	public void setTraveluuid(String traveluuid) {
		this.traveluuid = traveluuid;
	}

	public String getExcutedate() {
		return excutedate;
	}

	public void setExcutedate(String excutedate) {
		this.excutedate = excutedate;
	}

	public String getExpecttickettime() {
		return expecttickettime;
	}

	public void setExpecttickettime(String expecttickettime) {
		this.expecttickettime = expecttickettime;
	}

	public String getActualpaymoney() {
		return actualpaymoney;
	}

	public void setActualpaymoney(String actualpaymoney) {
		this.actualpaymoney = actualpaymoney;
	}

	public String getEndSiteName() {
		return endSiteName;
	}

	public void setEndSiteName(String endSiteName) {
		this.endSiteName = endSiteName;
	}

	public String getOrdertypeName() {
		return ordertypeName;
	}

	public void setOrdertypeName(String ordertypeName) {
		this.ordertypeName = ordertypeName;
	}

	public String getPaystateName() {
		return paystateName;
	}

	public void setPaystateName(String paystateName) {
		this.paystateName = paystateName;
	}

	public String getPredeposittypeName() {
		return predeposittypeName;
	}

	public void setPredeposittypeName(String predeposittypeName) {
		this.predeposittypeName = predeposittypeName;
	}

	public String getStartSiteName() {
		return startSiteName;
	}

	public void setStartSiteName(String startSiteName) {
		this.startSiteName = startSiteName;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getTransactionbackcode() {
		return transactionbackcode;
	}

	public void setTransactionbackcode(String transactionbackcode) {
		this.transactionbackcode = transactionbackcode;
	}

	public String getCretime() {
		return cretime;
	}

	public void setCretime(String cretime) {
		this.cretime = cretime;
	}

	public String getTradereason() {
		return tradereason;
	}

	public void setTradereason(String tradereason) {
		this.tradereason = tradereason;
	}

	public String getTrademoney() {
		return trademoney;
	}

	public void setTrademoney(String trademoney) {
		this.trademoney = trademoney;
	}

	public String getTradename() {
		return tradename;
	}

	public void setTradename(String tradename) {
		this.tradename = tradename;
	}

}
