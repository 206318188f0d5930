/*
 * Holds one region name, which stays null until filled from outside because there is no setter.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

public class ProvinceBean implements Serializable {
	private String region_name;

	public String getRegion_name() {
		return region_name;
	}
}
