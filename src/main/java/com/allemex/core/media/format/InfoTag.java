/*
 * Holds optional descriptive tags (title, album, artist, genre and track number), any of which may
 * be null. equals and hashCode treat null fields alike, so two empty tags are equal and hash the
 * same. toString prints missing values as "null".
 */
package com.allemex.core.media.format;

public class InfoTag {
	public String title;
	public String album;
	public String artist;
	public String genre;
	/**
	 * Boxed, so a missing track number is null rather than 0; equals compares the values, so two
	 * separately boxed 3s are equal.
	 */
	public Integer trackNumber;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public Integer getTrackNumber() {
		return trackNumber;
	}

	public void setTrackNumber(Integer trackNumber) {
		this.trackNumber = trackNumber;
	}

	@Override
	public String toString() {
		return "InfoTag [title=" + title + ", album=" + album + ", artist=" + artist + ", genre=" + genre + ", trackNumber=" + trackNumber + "]";
	}

	/**
	 * Starts at 1 and, for album, artist, genre, title and trackNumber in turn, multiplies by 31
	 * and adds the field's hash, or 0 for null; a tag with every field null hashes to 31^5 =
	 * 28629151.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((album == null) ? 0 : album.hashCode());
		result = prime * result + ((artist == null) ? 0 : artist.hashCode());
		result = prime * result + ((genre == null) ? 0 : genre.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((trackNumber == null) ? 0 : trackNumber.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match, so an instance of a subclass never equals a plain InfoTag.
		if (InfoTag.class != obj.getClass()) {
			return false;
		}
		InfoTag other = (InfoTag) obj;
		if (album == null) {
			if (other.album != null) {
				return false;
			}
		} else if (!album.equals(other.album)) {
			return false;
		}
		if (artist == null) {
			if (other.artist != null) {
				return false;
			}
		} else if (!artist.equals(other.artist)) {
			return false;
		}
		if (genre == null) {
			if (other.genre != null) {
				return false;
			}
		} else if (!genre.equals(other.genre)) {
			return false;
		}
		if (title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!title.equals(other.title)) {
			return false;
		}
		if (trackNumber == null) {
			if (other.trackNumber != null) {
				return false;
			}
		} else if (!trackNumber.equals(other.trackNumber)) {
			return false;
		}
		return true;
	}
	
	
	
}
