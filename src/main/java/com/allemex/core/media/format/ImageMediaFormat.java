/*
 * Describes an image by height and width, added to the container and size from MediaFormat. clone,
 * equals and hashCode all use those four values, but toString prints only height and width.
 */
package com.allemex.core.media.format;

public class ImageMediaFormat extends MediaFormat implements Cloneable {
	public int height;
	public int width;
	
	public void setHeight(int height) {
		this.height = height;
	}


	public int getHeight() {
		return height;
	}


	public void setWidth(int width) {
		this.width = width;
	}


	public int getWidth() {
		return width;
	}
	
	/**
	 * super.clone already copies every field, so the explicit copies that follow write the same
	 * values again.
	 */
	public Object clone() {
		ImageMediaFormat clone;
		try {
			clone = (ImageMediaFormat)super.clone();
		} catch (CloneNotSupportedException e) {
			clone = new ImageMediaFormat();
		}
		
		clone.setSize(this.getSize());
		clone.setContainer(this.getContainer());
		clone.height = this.height;
		clone.width = this.width;
		
		return clone;
	}

   @Override
   public MediaType getMediaType() {
      return MediaType.IMAGE;
   }


	@Override
	public String toString() {
		return "ImageMediaFormat [height=" + height + ", width=" + width + "]";
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + height;
		result = prime * result + width;
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// This compares against the literal class rather than getClass(), so an instance of a
		// subclass equals only itself.
		if (ImageMediaFormat.class != obj.getClass()) {
			return false;
		}
		ImageMediaFormat other = (ImageMediaFormat) obj;
		if (height != other.height) {
			return false;
		}
		if (width != other.width) {
			return false;
		}
		return true;
	}
	
	

}
