/*
 * Holds a placement's skip setting and campaign list, filled through setters; toString prints both
 * with quoted keys.
 */
package com.pelderix.ads;

import java.util.LinkedList;

public class PlacementConfig {

	private int allowSkipSeconds;
	private LinkedList<AdInfo2> campaigns;

	public void setCampaigns(LinkedList<AdInfo2> campaigns) {
		this.campaigns = campaigns;
	}

	public void setAllowSkipSeconds(int allowSkipSeconds) {
		this.allowSkipSeconds = allowSkipSeconds;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller affect this config.
	 */
	public LinkedList<AdInfo2> getCampaigns() {
		return campaigns;
	}

	@Override
	public String toString() {
		return "{'placementConfAllowSkipSeconds':" + allowSkipSeconds + ", 'campaigns':" + campaigns + "}";
	}
}
