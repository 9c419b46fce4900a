/*
 * Forwards each candidate point that the ZXing decoder reports during a scan to the viewfinder
 * view, which collects it.
 */
package unnamed;

import com.seldeno.homeca.common.util.view.ViewfinderView;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {
	private final ViewfinderView viewfinder;

	public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
		this.viewfinder = viewfinderView;
	}

	@Override
	public final void foundPossibleResultPoint(ResultPoint point) {
		this.viewfinder.addPossibleResultPoint(point);
	}
}
