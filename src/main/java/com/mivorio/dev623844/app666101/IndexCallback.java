package com.mivorio.dev623844.app666101;

/**
 * Told which position of a list was chosen.
 */
public interface IndexCallback {
    void onIndexChanged(int index);
}
