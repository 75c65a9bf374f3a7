/*
 * Describes a billing problem through a code string, the highest plan name and two counts. It can
 * be built empty and filled through setters, or built all at once with the four-argument
 * constructor.
 */
package com.briralix.retrofit.models;

public class RfBillingProblemDetails {
    private String code;
    private String highestPlan;
    /**
     * Integer, not int, so each count may be null when absent, and unboxing a null one into an int
     * throws.
     */
    private Integer actualValue;
    private Integer possibleValue;

    public RfBillingProblemDetails() {
    }

    public RfBillingProblemDetails(String code, String highestPlan, Integer actualValue, Integer possibleValue) {
        this.code = code;
        this.highestPlan = highestPlan;
        this.actualValue = actualValue;
        this.possibleValue = possibleValue;
    }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getHighestPlan() { return highestPlan; }
    public void setHighestPlan(String highestPlan) { this.highestPlan = highestPlan; }
    public Integer getActualValue() { return actualValue; }
    public void setActualValue(Integer actualValue) { this.actualValue = actualValue; }
    public Integer getPossibleValue() { return possibleValue; }
    public void setPossibleValue(Integer possibleValue) { this.possibleValue = possibleValue; }
}
