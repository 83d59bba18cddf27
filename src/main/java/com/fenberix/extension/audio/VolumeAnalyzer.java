/*
 * Measures the volume of each block of recorded samples.
 */
package com.fenberix.extension.audio;

public interface VolumeAnalyzer {
    void computeVolume(short[] data);
}
