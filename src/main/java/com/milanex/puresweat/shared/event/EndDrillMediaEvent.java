package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Event to notify that the drill video has ended.
 */
public class EndDrillMediaEvent {
}
