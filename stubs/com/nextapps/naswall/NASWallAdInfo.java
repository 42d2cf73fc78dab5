/*
 * Stand-in for the NASWall ad SDK's ad record (com.nextapps.naswall.NASWallAdInfo); the SDK's
 * jar is not served. It holds what the app reads of an ad, and the URI that joining it opens.
 */
package com.nextapps.naswall;

public class NASWallAdInfo {
	private final String title;
	private final String iconUrl;
	private final String missionText;
	private final String adPrice;
	private final int rewardPrice;
	private final String rewardUnit;
	private final int adType;
	final String clickUri;

	public NASWallAdInfo(String title, String iconUrl, String missionText, String adPrice,
			int rewardPrice, String rewardUnit, int adType, String clickUri) {
		this.title = title;
		this.iconUrl = iconUrl;
		this.missionText = missionText;
		this.adPrice = adPrice;
		this.rewardPrice = rewardPrice;
		this.rewardUnit = rewardUnit;
		this.adType = adType;
		this.clickUri = clickUri;
	}

	public String getTitle() { return title; }
	public String getIconUrl() { return iconUrl; }
	public String getMissionText() { return missionText; }
	public String getAdPrice() { return adPrice; }
	public int getRewardPrice() { return rewardPrice; }
	public String getRewardUnit() { return rewardUnit; }
	public int getAdType() { return adType; }
}
