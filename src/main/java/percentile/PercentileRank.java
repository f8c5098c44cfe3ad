package percentile;

import app.bridge.FormatFactory;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

/**
 * Maps a score to a rank from 0 to 100 against a descending table of thresholds.
 * For a month count other than 0 or 12 the thresholds are scaled by (months / 12)
 * before comparison.
 */
public final class PercentileRank {

    public static final Lazy<double[]> table = LazyKt.lazy(new FormatFactory(9));

    public Integer getBatteryPercent(Double performanceScore, Long months) {
        if (performanceScore == null)
            return null;

        long m = (months == null) ? 0L : months.longValue();
        double[] thresholds;
        // Months 0 and 12 use the table as is. Any other count scales every threshold by
        // months/12, so 6 months halves each threshold.
        if (m != 0L && m != 12L) {
            double[] value = table.getValue();
            ArrayList<Double> list = new ArrayList<>(value.length);
            for (double threshold : value) {
                list.add(Double.valueOf(m / 12.0 * threshold));
            }
            thresholds = CollectionsKt.toDoubleArray(list);
        } else {
            thresholds = table.getValue();
        }

        // A score at or above the first threshold ranks 100. A score below the last threshold
        // ranks 0.
        if (performanceScore >= thresholds[0])
            return 100;
        if (performanceScore < thresholds[thresholds.length - 1])
            return 0;

        for (int i = 0; i < thresholds.length; i++) {
            if (performanceScore >= thresholds[i]) {
                // The first threshold the score reaches sets the rank. With 10 thresholds, i = 3
                // gives 1 - 0.1 * 3 = 0.7, which rounds to 70.
                float pct = 1 - 1.0F / thresholds.length * i;
                return MathKt.roundToInt(pct * 100);
            }
        }
        return 0;
    }
}
