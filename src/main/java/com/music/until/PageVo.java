package com.music.until;

/**
 * Paging result: ispage is the clamped current page, isSize the page size.
 */
public class PageVo {

	/**
	 * Boxed values stay null until set; unboxing an unset one throws.
	 */
	private Integer ispage;

	private Integer isSize;

	private Integer totalpage;

	private Integer totalSize;

	public Integer getIspage() {
		return ispage;
	}

	public void setIspage(Integer ispage) {
		this.ispage = ispage;
	}

	public Integer getIsSize() {
		return isSize;
	}

	public void setIsSize(Integer isSize) {
		this.isSize = isSize;
	}

	public Integer getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(Integer totalpage) {
		this.totalpage = totalpage;
	}

	public Integer getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(Integer totalSize) {
		this.totalSize = totalSize;
	}

}
