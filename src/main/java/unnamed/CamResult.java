package unnamed;

/**
 * What the Wi-Fi setup screen found about its camera: the camera's id and whether its server now
 * reports it online.
 */
public final class CamResult {
	public final String camerain;
	public final boolean online;

	public CamResult(String camerain, boolean online) {
		this.camerain = camerain;
		this.online = online;
	}
}
