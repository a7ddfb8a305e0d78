/*
 * Maps the cloud "_User" class and adds a money counter and a device id field.
 */
package com.privivex.superface.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVUser;

@AVClassName("_User")
public class User extends AVUser{
	public User() {
		super();
	}
	
	/**
	 * Adds inc to the locally held value and queues a save that the SDK sends whenever it can.
	 */
	public void addMoney(int inc){
		put("money", getInt("money") + inc);
		saveEventually();
	}
	
	/**
	 * put only changes the local object; nothing here saves it.
	 */
	public void setDeviceId(String deviceId){
		put("deviceId", deviceId);
	}
}
