/*
 * Fits an ordinary least-squares line to the first min(x.length, y.length) points and evaluates it
 * at every x, so x values beyond the end of y still get trend values.
 */
package unnamed;

/**
 * A linear trend: the least-squares line through the points.
 */
public class TrendCalculatorImpl implements TrendCalculator
{
	@Override
	public double[] trendData(double[] x, double[] y)
	{
		int n = Math.min(x.length, y.length);
		double[] trend = new double[x.length];
		if (n == 0)
		{
			return trend;
		}
		double sx = 0, sy = 0, sxx = 0, sxy = 0;
		for (int i = 0; i < n; i++)
		{
			sx += x[i];
			sy += y[i];
			sxx += x[i] * x[i];
			sxy += x[i] * y[i];
		}
		double d = n * sxx - sx * sx;
		// When all x are equal the denominator is zero and the line is flat at the mean of y; for
		// example x={1,1}, y={2,4} gives 3 at each point.
		double slope = d == 0 ? 0 : (n * sxy - sx * sy) / d;
		double intercept = (sy - slope * sx) / n;
		for (int i = 0; i < x.length; i++)
		{
			trend[i] = intercept + slope * x[i];
		}
		return trend;
	}
}
