/*
 * Holds the four paging numbers that FilterPage computes: current page, page size, page count and
 * item count.
 */
package com.music.until;

/**
 * Paging result; currentPage is already clamped to the pages there are.
 */
public class PageVo {

	/**
	 * The boxed fields stay null until set, so unboxing a getter's result before then throws
	 * NullPointerException.
	 */
	private Integer currentPage;

	private Integer pageSize;

	private Integer totalpage;

	private Integer totalSize;

	public Integer getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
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
