/*
 * Callback base with empty defaults; subclasses override only the events they need.
 */
package com.starmicronics.starmbridgeio;

abstract class DiscoveryListener
{
	public void onDeviceFound(StarBridgeSettingData settingData)
	{
	}
	public void onDiscoveryFinished()
	{
	}
}
