package com.ixderex.radiosongs;

/**
 * EventBus event that asks MainActivity to play the previous station.
 */
public class Rewind_Bus {
    final int position;
    final String message;

    public Rewind_Bus(int position, String message) {
        this.position = position;
        this.message = message;
    }
}
