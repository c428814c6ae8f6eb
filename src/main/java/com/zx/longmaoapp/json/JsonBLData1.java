/*
 * Five package-private String fields with no methods; lat and lng stay text.
 */
package com.zx.longmaoapp.json;

public class JsonBLData1 {
	String sitecode;
	String  sitename;
	String   lineuuid;
	String    lat;
	String  lng;
}
