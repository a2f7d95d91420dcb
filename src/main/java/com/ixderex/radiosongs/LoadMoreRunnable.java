package com.ixderex.radiosongs;

/**
 * Reads the list size when run, not when the runnable is created.
 */
class LoadMoreRunnable implements Runnable {
    final MainActivity activity;

    LoadMoreRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Loads the next page, starting after the stations already in the list
        int start = activity.latestlist.size();
        activity.load(start);
    }
}
