/*
 * Event built with the code "G14" that carries three text forms of device stats arrays under the
 * keys "aas", "ruas" and "ras".
 */
package com.tendcloud.tenddata.game;

public class GameInfoEvent extends BaseEvent {
	private String appStats;
	private String usageStats;
	private String runStats;

	public GameInfoEvent(String appStats, String usageStats, String runStats) {
		super("G14");
		this.appStats = appStats;
		this.usageStats = usageStats;
		this.runStats = runStats;
	}

	@Override
	protected void fillParams() {
		put("aas", this.appStats).put("ruas", this.usageStats)
				.put("ras", this.runStats);
	}
	
}
