/*
 * Holds a price record keyed by start and end site identifiers, with line and train identifiers,
 * times, distance and price, all as strings. Accessors store and return values unchanged with no
 * validation.
 */
package com.zx.longmaoapp.json.ticket;

public class Price {
	
	 /**
	  * Times are stored as free text; ordering arrivetime against departuretime needs parsing in a
	  * fixed format first.
	  */
	 String arrivetime;
	
	 String departuretime;
	
	 /**
	  * Nothing here stops the end and start identifiers from being equal or null.
	  */
	 String endsiteuuid;
	
	 String fullkilometer;
	
	 String lineuuid;
	
	 String optime;
	
	 /**
	  * Price text; parse it before arithmetic and guard against null or non-numeric values.
	  */
	 String siteprice;
	
	 String startsiteuuid;
	
	 String trainuuid;
	
	 String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getArrivetime() {
		return arrivetime;
	}

	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	public String getDeparturetime() {
		return departuretime;
	}

	public void setDeparturetime(String departuretime) {
		this.departuretime = departuretime;
	}


	public String getEndsiteuuid() {
		return endsiteuuid;
	}

	public void setEndsiteuuid(String endsiteuuid) {
		this.endsiteuuid = endsiteuuid;
	}

	public String getFullkilometer() {
		return fullkilometer;
	}

	public void setFullkilometer(String fullkilometer) {
		this.fullkilometer = fullkilometer;
	}

	public String getLineuuid() {
		return lineuuid;
	}

	public void setLineuuid(String lineuuid) {
		this.lineuuid = lineuuid;
	}

	public String getOptime() {
		return optime;
	}

	public void setOptime(String optime) {
		this.optime = optime;
	}

	public String getSiteprice() {
		return siteprice;
	}

	public void setSiteprice(String siteprice) {
		this.siteprice = siteprice;
	}

	public String getStartsiteuuid() {
		return startsiteuuid;
	}

	public void setStartsiteuuid(String startsiteuuid) {
		this.startsiteuuid = startsiteuuid;
	}

	public String getTrainuuid() {
		return trainuuid;
	}

	public void setTrainuuid(String trainuuid) {
		this.trainuuid = trainuuid;
	}
	
}
