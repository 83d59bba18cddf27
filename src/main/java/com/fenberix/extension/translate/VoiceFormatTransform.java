/*
 * Decodes a file of fixed-size 32-byte frames after a 6-byte header into 16-bit PCM through the
 * native AMR decoder, then wraps the samples in a 44-byte WAV header and returns the whole WAV
 * file as a byte array. convertAmrToWav reads the file with readFileBytes, decodes it frame by
 * frame, packs the shorts little-endian with shortsToBytes and writes header and data into one
 * array. A missing file or an exception during conversion yields null.
 */
package com.fenberix.extension.translate;

import android.util.Log;

import com.fenberix.jni.Native;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VoiceFormatTransform
{
	public static String tag = "VoiceFormatTransform"; 
	
	
	/**
	 * Each 32-byte input frame decodes to 160 samples, which is 20 ms at 8000 Hz.
	 */
	private int frameSamples = 160;
	private int frameBytes        =    32;
	private long sampleRate = 8000;
	private int bitsPerSample = 16;
	private int channels = 1;
	/**
	 * Matches the length of the header array that writeWavHeader builds, so the PCM data begins at
	 * this offset.
	 */
	private final int headerSize = 44;

	/**
	 * Writes a 44-byte PCM WAV header with every multi-byte field little-endian, so header must
	 * hold at least 44 bytes. Block align 2 and 16 bits per sample are written as constants.
	 */
	private static void writeWavHeader(byte[] header,  long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException 
	{
		byte[] ah = new byte[]{ 
				// RIFF header
				'R', 'I', 'F', 'F', // ChunkID
				(byte) (totalDataLen & 0xff), 
				(byte) ((totalDataLen >> 8) & 0xff),
				(byte) ((totalDataLen >> 16) & 0xff), 
				(byte) ((totalDataLen >> 24) & 0xff), // ChunkSize
				'W', 'A', 'V', 'E', // Format
				// fmt subchunk
				'f', 'm', 't', ' ', // Subchunk1ID
				16, 0, 0, 0, // Subchunk1Size
				1, 0, // AudioFormat
				(byte) channels, 0, // NumChannels
				(byte) (longSampleRate & 0xff), (byte) ((longSampleRate >> 8) & 0xff),
				(byte) ((longSampleRate >> 16) & 0xff), (byte) ((longSampleRate >> 24) & 0xff), // SampleRate
				(byte) (byteRate & 0xff), (byte) ((byteRate >> 8) & 0xff), (byte) ((byteRate >> 16) & 0xff),
				(byte) ((byteRate >> 24) & 0xff), // ByteRate
				2, 0, // BlockAlign
				16, 0, // BitsPerSample
				// data subchunk
				'd', 'a', 't', 'a', // Subchunk2ID
				(byte) (totalAudioLen & 0xff), 
				(byte) ((totalAudioLen >> 8) & 0xff),
				(byte) ((totalAudioLen >> 16) & 0xff), 
				(byte) ((totalAudioLen >> 24) & 0xff) // Subchunk2Size
		};
		System.arraycopy(ah, 0, header, 0, ah.length);
	}

	private static void copyBytes(byte[] src, byte[] target, int offset)
	{
		System.arraycopy(src, 0, target, offset, src.length);
	}

	/**
	 * Splits a sample low byte first. For example, 0x1234 gives {0x34, 0x12}, and -1 gives {0xFF,
	 * 0xFF} because the arithmetic shift keeps the sign.
	 */
	public static byte[] shortToBytes(short s) 
	{
		int temp = s;
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) 
		{
			b[i] = (byte) (temp & 0xff);
			temp = temp >> 8;
		}
		return b;
	}

	public static byte[] shortsToBytes(short[] shorts)
	{
		byte[] bytes = new byte[shorts.length * 2];
		int mark = 0;
		for(int i = 0; i < shorts.length; i++)
		{
			byte[] temps = shortToBytes(shorts[i]);
			for(int j = 0; j < 2; j++)
			{
				bytes[mark] = temps[j];
				mark++;
			}
		}
		return bytes;
	}	
	
	/**
	 * Returns null when the file does not exist. On an I/O error the error is logged and the array
	 * already allocated from the file length is still returned.
	 */
	public static byte[] readFileBytes(String fileName)
	{
		byte[] allBytes = null;
		File f = new File(fileName);
		if(f.exists())
		{
			allBytes = new byte[(int)f.length()];
			try {
				FileInputStream fIn = new FileInputStream(f);
				fIn.read(allBytes);
				fIn.close();
			} catch (FileNotFoundException e) 
			{
				Log.e(tag,"error " +e);

			} catch (IOException e) 
			{
				Log.e(tag,"error " +e);
			} 
		}
	
		return allBytes;
	}
	public byte[] convertAmrToWav (String filePath)
	{
		byte[] wavFileBytes = null;
		byte[] amrAllBytes = readFileBytes(filePath);
		if (amrAllBytes!=null) 
		{
			try {
				
				// skip the 6-byte AMR file header
				int first = 6;
				int last     = amrAllBytes.length;
				int maxSize = last-first;
				// Trailing bytes that do not form a whole frame are dropped: a file of 6 plus 100
				// bytes gives 3 frames and 480 samples.
				int frameCount = maxSize/frameBytes;

				short[] result = new short[frameSamples * frameCount];
				byte[]   frame = new byte[frameBytes];
				short[] outFrame = new short[frameSamples];
				int[] offset = new int[2];
				for(int i=0; i<frameCount; i++)
				{
					System.arraycopy(amrAllBytes, i*frameBytes+first, frame, 0,frame.length);
					Native.codec_AmrDecoder_amr2pcm(frame, outFrame, offset);
					System.arraycopy(outFrame, 0, result, i*frameSamples, outFrame.length);

				}
				byte[] bytes = shortsToBytes(result);
				
				wavFileBytes = new byte[headerSize + bytes.length];			
				// The RIFF chunk size is the data length plus 36, which covers the header bytes
				// after the first 8. The byte rate is 8000 * 1 * 16 / 8 = 16000.
				writeWavHeader(wavFileBytes, bytes.length, bytes.length+36, sampleRate, channels, sampleRate * channels * bitsPerSample / 8);
				copyBytes(bytes, wavFileBytes, headerSize);
			} catch (Exception e) 
			{
				Log.e(tag, "error "+ e);				
			}	
		}
		
		return wavFileBytes;
	}

}
