package com.gt.ui.charts.dialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Infos keyed by name plus names in display order. getInfo follows that order, while selection
 * reads iterate the HashMap in no fixed order.
 */
public class ChartIndicatorListSelectAdapter$IndicatorSimpleInfoMap {

	private Map infoByName;
	private List orderedNames;

	/**
	 * An instance made here is empty: size 0 and getInfo null. setSelected, collectSelected and
	 * clearSelection need the map set by create.
	 */
	public ChartIndicatorListSelectAdapter$IndicatorSimpleInfoMap() {
		infoByName = null;
		orderedNames = null;
	}

	/**
	 * Labels pair with formulars by index, and a missing label becomes "". Selected names not
	 * among formulars are ignored. A duplicate name keeps one map entry but two places in the
	 * order.
	 */
	public static ChartIndicatorListSelectAdapter$IndicatorSimpleInfoMap create(String[] formulars, String[] formularLabels, List selectedFormulars) {

		Map infoByName = new HashMap();
		infoByName.clear();

		List orderedNames = new LinkedList();
		orderedNames.clear();

		int i = 0;
		for (String name : formulars) {

			ChartIndicatorListSelectAdapter$IndicatorSimpleInfo info = new ChartIndicatorListSelectAdapter$IndicatorSimpleInfo();
			info.name = name;
			info.label = (i < formularLabels.length) ? formularLabels[i] : "";
			info.selected = false;

			infoByName.put(name, info);
			orderedNames.add(name);

			i++;
		}

		for (String name : (List<String>) selectedFormulars) {

			ChartIndicatorListSelectAdapter$IndicatorSimpleInfo info = (ChartIndicatorListSelectAdapter$IndicatorSimpleInfo) infoByName.get(name);
			if (null != info) {
				info.selected = true;
			}
		}

		ChartIndicatorListSelectAdapter$IndicatorSimpleInfoMap instance = new ChartIndicatorListSelectAdapter$IndicatorSimpleInfoMap();
		instance.infoByName = infoByName;
		instance.orderedNames = orderedNames;
		return instance;
	}

	public int size() {
		// Counts map entries, so duplicate names count once.
		return (infoByName == null) ? 0 : infoByName.size();
	}

	public ChartIndicatorListSelectAdapter$IndicatorSimpleInfo getInfo(int index) {

		if ((orderedNames != null) && (index < orderedNames.size())) {
			return (ChartIndicatorListSelectAdapter$IndicatorSimpleInfo) infoByName.get(orderedNames.get(index));
		} else {
			return null;
		}
	}

	public void setSelected(String name, boolean selected) {
		ChartIndicatorListSelectAdapter$IndicatorSimpleInfo info = (ChartIndicatorListSelectAdapter$IndicatorSimpleInfo) infoByName.get(name);
		if (null != info) {
			info.selected = selected;
		}
	}

	@SuppressWarnings("unchecked")
	public List collectSelected(List dest) {

		if (null == dest) {
			dest = new LinkedList();
		}

		dest.clear();

		Set entries = infoByName.entrySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (((ChartIndicatorListSelectAdapter$IndicatorSimpleInfo) entry.getValue()).selected) {
				dest.add(((ChartIndicatorListSelectAdapter$IndicatorSimpleInfo) entry.getValue()).name);
			}
		}

		return dest;
	}

	public List getSelectedNames() {
		return collectSelected(null);
	}

	public void clearSelection() {
		Set entries = infoByName.entrySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			((ChartIndicatorListSelectAdapter$IndicatorSimpleInfo) entry.getValue()).selected = false;
		}
	}
}
