/*
 * Base for audio, video and image formats, holding the container (UNKNOWN by default) and a byte
 * size. The file extension and content type are read from the container. Subclasses supply
 * getMediaType and build their equals and hashCode on top of these two fields.
 */
package com.allemex.core.media.format;

public abstract class MediaFormat implements Cloneable {
	public static enum MediaType { AUDIO, VIDEO, IMAGE }
	
	public Container container = Container.UNKNOWN;
	public int size;
	
	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	/**
	 * Both this and getContentType read through container, so they throw NullPointerException
	 * after setContainer(null).
	 */
	public String getFileExtension() {
		return this.container.getExtension();
	}
	
   public String getContentType() {
      return this.container.getContentType();
   }
   
   public void setSize(int size) {
		this.size = size;
	}
	
	public int getSize() {
		return size;
	}

	public abstract MediaType getMediaType();
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((container == null) ? 0 : container.hashCode());
		result = prime * result + size;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the same runtime class, so an audio and an image format with the same container
		// and size are not equal.
		if (getClass() != obj.getClass())
			return false;
		MediaFormat other = (MediaFormat) obj;
		if (container != other.container)
			return false;
		if (size != other.size)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MediaFormat [container=" + container + ", size=" + size + "]";
	}
	
	
		

}
