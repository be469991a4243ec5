/*
 * Plain holder for ver, fn, len and force, filled through its setters by JsonParser.getYeePayInfo
 * from the JSON keys of the same names, with len as an int and force as a boolean.
 */
package com.nearme.wappay.model;

public class YeePayModel {
	
	private String ver;
	private String fn;
	private int len; //大小
	private boolean force;

	public void setForce( boolean force ) {
		this.force = force;
	}
	public boolean getForce() {
		return force;
	}
	
	public void setLen( int len ) {
		this.len = len;
	}
	public int getLen() {
		return len;
	}
	
	public void setFn( String fn ) {
		this.fn = fn;
	}
	public String getFn() {
		return fn;
	}
	
	public void setVer( String ver ) {
		this.ver = ver;
	}
	public String getVer() {
		return ver;
	}
}
