package com.ixderex.radiosongs;

/**
 * EventBus event that asks MainActivity to play the next station.
 */
public class Forward_Bus {
    final int position;
    final String message;

    public Forward_Bus(int position, String message) {
        this.position = position;
        this.message = message;
    }
}
