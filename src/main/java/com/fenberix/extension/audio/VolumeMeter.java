/*
 * Turns one buffer of 16-bit PCM samples into loudness levels in decibels, scales them to the
 * range 0 to 1 and passes them to the volume listener held by the YayaLiteIM singleton, if one is
 * set. A single shared instance is created lazily by getInstance.
 */
package com.fenberix.extension.audio;

import com.fenberix.extension.LiteIm;
import com.fenberix.extension.YayaLiteIM;

public class VolumeMeter implements VolumeAnalyzer{
	private static VolumeAnalyzer mInstance = null;

	private VolumeMeter(){

	}

	public static VolumeAnalyzer getInstance(){
		if(mInstance == null)
		{
			synchronized(VolumeMeter.class)
			{
				if(mInstance == null)
				{
					mInstance = new VolumeMeter();
				}
			}
		}
		 
		return mInstance;
	}

	@Override
	public void computeVolume(short[] data) {
		if(data != null)
		{		
			long v = 0;	
			long maxv = 0;
			for (int i = 0; i < data.length; i++) {   
				v += data[i]*data[i]; 
				if(data[i]*data[i] > maxv)
				{
					maxv = data[i]*data[i];
				}
			}  
			// The mean square becomes decibels. A mean square of 10000 gives 40 dB, which the
			// division by 100 below turns into 0.4. Negative levels are floored at 0 and results
			// are capped at 1.
			double averagedb = 10 * Math.log10((double)v / (double) data.length);	
			double maxdb = Math.log10(maxv)*10f;

			double peakadb = averagedb > 0 ? averagedb : 0;
			double maxpeakdb = maxdb > 0 ? maxdb : 0;

			float awp = (float)peakadb/100;
			float mawp = (float)maxpeakdb/100;
			LiteIm.VolumeNotifyListener analyzer = ((YayaLiteIM)YayaLiteIM.getInstance()).getVolumeNotifyListener();
			
			if(analyzer !=null)
			{
				analyzer.onIMRecordVolumeNotify(awp > 1.0 ? 1.0f : awp, mawp > 1.0 ? 1.0f : mawp);
			}
		}
	}
	

}
