/*
 * Holds a label name and a display value, both null until filled from outside, because the class
 * has no setters.
 */
package syletra.sknewmedia.bean;

import java.io.Serializable;

/**
 * dictName is sent to the server as the label, dictValue is shown.
 */
public class OriginalTagBean implements Serializable {
	private String dictName;
	private String dictValue;

	public String getDictName() {
		return dictName;
	}

	public String getDictValue() {
		return dictValue;
	}
}
