/*
 * Event that the voice tools raise once they are initialised.
 */
package com.prinodor.realtime.voice.u3d.api.event;

public class AudioToolsInitEvent {
}
