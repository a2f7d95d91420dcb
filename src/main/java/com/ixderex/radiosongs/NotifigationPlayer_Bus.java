package com.ixderex.radiosongs;

/**
 * EventBus event that asks MusicService to pause or resume.
 */
public class NotifigationPlayer_Bus {
    final int position;
    final String message;

    public NotifigationPlayer_Bus(int position, String message) {
        this.position = position;
        this.message = message;
    }
}
