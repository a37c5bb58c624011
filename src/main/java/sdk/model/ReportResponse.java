package sdk.model;

import core.model.ApiResponse;

/**
 * The report endpoint's answer.
 */
public class ReportResponse extends ApiResponse<Object> {
}
