package unnamed;

/**
 * Computes a trend line for a chart series.
 */
public interface TrendCalculator
{
	/** The trend's value at each x, fitted to the points (x[i], y[i]). */
	double[] trendData(double[] x, double[] y);
}
