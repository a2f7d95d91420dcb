package com.ixderex.radiosongs;

/**
 * EventBus event that asks MainActivity to close the app.
 */
public class Exit_Bus {
    final int position;
    final String message;

    public Exit_Bus(int position, String message) {
        this.position = position;
        this.message = message;
    }
}
