/*
 * Anything that can produce its report parameters as an ordered map.
 */
package app.report;

import java.util.LinkedHashMap;

public interface ReportSource {
  LinkedHashMap build();
}
