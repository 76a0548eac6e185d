package com.velrotro.hssy.util;

public class MathEx {
	// calculate slope
	public static double calSlope(int x1, int y1, int x2, int y2) {
		// A vertical line (x1 == x2) gives infinity or NaN, not an exception.
		return (double) (y2 - y1) / (double) (x2 - x1);
	}

	// calculate b
	public static double calIntercept(int x, int y, double k) {
		return y - x * k;
	}

	// calculate y from (x, y) on line
	public static int calYFromXOnLine(int x, double k, double b) {
		// The int cast truncates toward zero.
		return (int) (k * x + b);
	}

	public static int calYFromXOnLine(int x1, int y1, int x2, int y2, int x) {
		// Same line in one expression. For example, with (0,0), (2,4) and x=1: (4*1+0-0)/2 = 2.
		return (int) ((double) ((y2 - y1) * x + (x2 - x1) * y1 - (y2 - y1) * x1) / (double) (x2 - x1));
	}

	/**
	 * calculate both x where the line y = k * x + b crosses the circle
	 * centered at (x, y)
	 * 
	 * @param x
	 * @param y
	 * @param radius
	 * @param k
	 * @param b
	 * @return int[0] is x1 and int[1] is x2
	 */
	public static int[] calXBothOnLineAndCircle(int x, int y, int radius,
			double k, double b) {
		// Substituting y = kx+b into (X-x)²+(Y-y)²=r² gives aX²+b_temp·X+c=0.
		double a = (k * k + 1);
		double b_temp = 2 * k * (b - y) - (x * 2);
		double c = x * x + (b - y) * (b - y) - radius * radius;
		int[] integerarrays = new int[2];
		// If the line misses the circle, the root is NaN and the cast yields 0.
		integerarrays[0] = (int) ((-b_temp + Math.sqrt(b_temp * b_temp - 4d * a * c)) / (2d * a));
		integerarrays[1] = (int) ((-b_temp - Math.sqrt(b_temp * b_temp - 4d * a * c)) / (2d * a));
		return integerarrays;
	}

	/**
	 * calculate x where the line from the center (x, y) through (x1, y1)
	 * crosses the circle on the (x1, y1) side
	 * 
	 * @param x
	 * @param y
	 * @param radius
	 * @param x1
	 * @param y1
	 * @return
	 */
	public static int calXBothOnLineAndCircle(int x, int y, int radius, int x1,
			int y1) {
		// a vertical line crosses the circle at the center's x
		if (x1 == x) {
			return x;
		}
		// calculate slope
		double k = calSlope(x, y, x1, y1);
		// calculate b
		double b = calIntercept(x1, y1, k);
		int integerarray[] = calXBothOnLineAndCircle(x, y, radius, k, b);
		// if x1 > x then calculate the bigger value on (x1,y1) side
		if (x1 > x) {
			return Math.max(integerarray[0], integerarray[1]);
		} else {
			// if x1 <= x then calculate the smaller value on (x1,y1) side
			return Math.min(integerarray[0], integerarray[1]);
		}
	}

	public static int getXFromCenterAndDegree(int x, int redius, float degree) {
		// Degrees are converted to radians before taking cos and sin.
		double temp = x + redius * Math.cos(degree * Math.PI / 180);
		return (int) temp;
	}

	public static int getYFromCenterAndDegree(int y, int redius, float degree) {
		double temp = y + redius * Math.sin(degree * Math.PI / 180);
		return (int) temp;
	}
}
