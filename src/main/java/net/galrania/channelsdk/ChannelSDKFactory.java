/*
 * Always returns a new QuickChannelSDK as the channel implementation.
 */
package net.galrania.channelsdk;

import net.galrania.channelsdk.Quick.QuickChannelSDK;

public class ChannelSDKFactory {
	public static IChannelSDK CreateChannelSDK() {
		return new QuickChannelSDK();
	}
}
