/*
 * A message of the chat service that OnMessageNotifyListener hands on.
 */
package com.fenberix.extension.bean;

public class VoiceMessage {
}
