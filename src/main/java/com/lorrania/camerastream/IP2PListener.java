package com.lorrania.camerastream;

/**
 * Told when the P2P session of a stream changes: state 0 connected, anything else not.
 */
public interface IP2PListener {
	void onStageChanged(int stage, int state);
}
