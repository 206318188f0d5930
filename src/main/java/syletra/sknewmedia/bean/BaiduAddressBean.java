/*
 * Holds one place result; only name and address are read back, while city and coordinates can only
 * be set.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class BaiduAddressBean implements Serializable {
	private String name;
	private String address;
	private String city;
	/**
	 * Unset coordinates stay 0.0, because the fields are primitive doubles.
	 */
	private double lat;
	private double lng;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
