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
			long sumOfSquares = 0;	
			long maxSquare = 0;
			for (int i = 0; i < data.length; i++) {   
				sumOfSquares += data[i]*data[i]; 
				if(data[i]*data[i] > maxSquare)
				{
					maxSquare = data[i]*data[i];
				}
			}  
			// The mean square becomes decibels. A mean square of 10000 gives 40 dB, which the
			// division by 100 below turns into 0.4. Negative levels are floored at 0 and results
			// are capped at 1.
			double averagedb = 10 * Math.log10((double)sumOfSquares / data.length);	
			double maxdb = Math.log10(maxSquare)*10f;

			double positiveAverageDb = averagedb > 0 ? averagedb : 0;
			double positiveMaxDb = maxdb > 0 ? maxdb : 0;

			float averageLevel = (float)positiveAverageDb/100;
			float maxLevel = (float)positiveMaxDb/100;
			LiteIm.VolumeNotifyListener listener = YayaLiteIM.getInstance().getVolumeNotifyListener();
			
			if(listener !=null)
			{
				listener.onIMRecordVolumeNotify(averageLevel > 1.0 ? 1.0f : averageLevel, maxLevel > 1.0 ? 1.0f : maxLevel);
			}
		}
	}
	

}
