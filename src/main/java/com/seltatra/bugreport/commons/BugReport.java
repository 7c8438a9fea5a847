/*
 * An immutable pair of tag and throwable. It can be built only through Builder, and any field
 * never set stays null.
 */
package com.seltatra.bugreport.commons;

/**
 * One error report: a tag that says where it came from and the error.
 */
public class BugReport {

    private final String tag;
    private final Throwable throwable;

    /**
     * The builder's current values are copied, so later setter calls on the same builder do not
     * change a report already built.
     */
    private BugReport(Builder builder) {
        this.tag = builder.tag;
        this.throwable = builder.throwable;
    }

    public String getTag() {
        return tag;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public static class Builder {
        private String tag;
        private Throwable throwable;

        /**
         * Each setter returns the builder so that calls can be chained before build().
         */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public BugReport build() {
            return new BugReport(this);
        }
    }
}
