/*
 * ReportBuilder subclass that adds nothing and so acts exactly like ReportBuilder.
 */
package remote.rest;

import app.report.ReportBuilder;

public final class DefaultMapBuilder extends ReportBuilder {
}
