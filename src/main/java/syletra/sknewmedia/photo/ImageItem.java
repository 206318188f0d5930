/*
 * Describes one picture by id, thumbnail and full paths, a chosen flag and the date-added text
 * used for sorting.
 */
package syletra.sknewmedia.photo;

import java.io.Serializable;

public class ImageItem implements Serializable{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	public String dateadd;
}
