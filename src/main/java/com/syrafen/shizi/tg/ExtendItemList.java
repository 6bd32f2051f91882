package com.syrafen.shizi.tg;

import java.util.List;

/**
 * The promotion list, read by Gson from shizi.json or the bundled raw shizi_tuiguang.
 */
public class ExtendItemList {
	private List<ExtendItem> extendList;

	public List<ExtendItem> getExtendList() {
		return extendList;
	}
}
