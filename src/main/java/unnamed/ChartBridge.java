/*
 * Exposes chart data to JavaScript running in a WebView, registering itself under the name
 * "myObject". Native code fills the series list through getData(), sets labels and chart type,
 * then page script pulls JSON, axis maximum, trend lines and canvas size through the annotated
 * getters. Trend lines come from the TrendCalculator, with each series' point index used as x. The
 * size getters read the WebView's measured size, so they give useful values only after layout.
 */
package unnamed;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public final class ChartBridge {
    private List<NamedColorValue> series = new ArrayList<>();
	private String[] labels;

	private Context context = null;

	/**
	 * The three named interfaces are removed before this object is added, and JavaScript is
	 * enabled last, so the page sees only "myObject" from these calls.
	 */
	public ChartBridge(Context mContext, WebView webView) {
        this.webView = webView;
		this.context = mContext;

        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        this.webView.removeJavascriptInterface("accessibility");
        this.webView.removeJavascriptInterface("accessibilityTraversal");
        this.webView.addJavascriptInterface(this, "myObject");
        this.webView.getSettings().setJavaScriptEnabled(true);

        trendCalculator = new TrendCalculatorImpl();
	}

    private WebView webView;
	private String chartType = "column";
	@JavascriptInterface
	public final String getType() {
		return chartType;
	}

	public final void setType(String type){
		chartType = type;
	}

	/**
	 * Returns the live list rather than a copy; callers add series to it directly and the JSON
	 * getters see those changes.
	 */
	public final List<NamedColorValue> getData() {
		return series;
	}

	@JavascriptInterface
	public final String getJsonData() {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(series);
	}

	public final void setLabels(String[] labels) {
		this.labels = labels;
	}

	@JavascriptInterface
	public final String getJsonLabel() {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(labels);
	}

	/**
	 * Takes the largest value across all series and rounds it up to a tidy axis bound. For
	 * example, a maximum of 345 leaves multiple at 100 (3.45 < 10), and ceil(3.45 + 1) * 100 gives
	 * 500. With no series, or only values of 0 or below, maxValue stays 0 and the result is 10.
	 */
	@JavascriptInterface
	public final int getMaxY(){
		double maxValue = 0;
		for(int i=0;i<series.size();i++){
			double[] v = series.get(i).getValue();
			for(double d : v){
				if(maxValue<d){
					maxValue = d;
				}
			}
		}

		int multiple = 10;
		while(maxValue/multiple>=10){
			multiple *= 10;
		}
		return (int) ((Math.ceil(maxValue/multiple+1))*multiple);
	}

    TrendCalculator trendCalculator;
	@JavascriptInterface
	public final String getTrendJson() {
        List<NamedColorValue> trendSeries = new ArrayList<>();
        double[] x = new double[series.get(0).getValue().length];
        for(int i=0;i<x.length;i++){
            x[i] = i;
        }
        for(int i=0;i<series.size();i++){
            NamedColorValue nr = series.get(i);
            double[] y = nr.getValue();
            double[] trend = trendCalculator.trendData(x, y);
            NamedColorValue tnr = new NamedColorValue();
            tnr.setColor(nr.getColor());
            tnr.setName(nr.getName());
            tnr.setValue(trend);
            trendSeries.add(tnr);
        }
        Gson gson = new GsonBuilder().create();
		return gson.toJson(trendSeries);
	}

    public final int seriesCount() {
        return series.size();
    }

	@JavascriptInterface
	public final int getW(){
        int w = series.get(0).getValue().length*40;
        // 自适应
        int webW = px2dip(webView.getMeasuredWidth());
        if(w>webW) webW = w;
		return webW;
	}

	@JavascriptInterface
	public final int getH(){
		return px2dip(webView.getMeasuredHeight());
	}

	/**
	 * Divides by screen density and rounds to the nearest integer; for example, 301 px at density
	 * 2.0 gives (int)(150.5 + 0.5) = 151.
	 */
	public int px2dip(float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
