/*
 * Holds one named group of image items; initdata merges each group's imageList into one list.
 */
package syletra.sknewmedia.photo;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
