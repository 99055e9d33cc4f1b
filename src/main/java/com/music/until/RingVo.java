package com.music.until;

/**
 * One ring of a player's list: _id is a raw resource id (or a list position), _remark the shown
 * name or the file path.
 */
public class RingVo {
	/**
	 * Every field starts as null or 0 until set, and nothing here checks the values.
	 */
	private int _id;
	private String _len;
	private String _size;
	private String _name;
	private String _remark;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String get_len() {
		return _len;
	}

	public void set_len(String _len) {
		this._len = _len;
	}

	public void set_size(String _size) {
		this._size = _size;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public String get_remark() {
		return _remark;
	}

	public void set_remark(String _remark) {
		this._remark = _remark;
	}
}
